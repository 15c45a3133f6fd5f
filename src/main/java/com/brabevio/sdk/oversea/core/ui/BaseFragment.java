package com.brabevio.sdk.oversea.core.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.View;

import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

/**
 * Base of the user-centre pages. Pages replace each other in the container of the host activity
 * and go back through its back stack; the host is finished once no page is left to go back to.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    protected View rootView;

    @Override
    public void onClick(View v) {

    }

    /**
     * Shows the given page in this page's container; back returns here.
     */
    public void replaceFragment(Fragment fragment) {
        // getId() is the id of the container this page sits in, so the new page takes its place.
        getFragmentManager().beginTransaction().replace(getId(), fragment).addToBackStack(null).commit();
    }

    /**
     * Goes back the given number of pages; when fewer are on the back stack, the host activity
     * finishes.
     */
    public void popFragments(int count) {
        FragmentManager manager = getFragmentManager();
        // With fewer entries than count the host finishes at once and nothing is popped; count 0
        // does nothing.
        if (manager.getBackStackEntryCount() < count) {
            getActivity().finish();
            return;
        }
        // Each popBackStack is queued, so the pages are gone only after the queue runs.
        for (int i = 0; i < count; i++) {
            manager.popBackStack();
        }
    }

    /**
     * With an empty back stack this finishes the host.
     */
    public void goBack() {
        popFragments(1);
    }

    /**
     * Shows the text as the host activity's title.
     */
    public void setActivityTag(String tag) {
        getActivity().setTitle(tag);
    }

    /**
     * Shows the host's loading bar.
     */
    public void onRefresh() {
        setLoadingVisibility(View.VISIBLE);
    }

    public void onReset() {
        setLoadingVisibility(View.GONE);
    }

    public void onRetry() {
        setLoadingVisibility(View.GONE);
    }

    public void hideLoading() {
        setLoadingVisibility(View.GONE);
    }

    /**
     * Needs the page to be attached and the host layout to hold tr_fl_progress; otherwise this
     * throws.
     */
    private void setLoadingVisibility(int visibility) {
        getActivity().findViewById(ResourcesUtils.getID("tr_fl_progress", getActivity())).setVisibility(visibility);
    }
}
