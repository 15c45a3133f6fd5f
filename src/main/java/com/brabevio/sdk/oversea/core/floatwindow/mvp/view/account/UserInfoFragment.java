/*
 * Edits the user profile passed as a serializable UserDate under userInfoKey and saves it through
 * a UserInfoPresenter. onCreate registers with EventBus and builds the presenter. onCreateView
 * finds the views, wires clicks and calls initView, which sets up the date picker before fillData
 * copies stored values into the views and into the area, creaNum and communicationType fields.
 * Area, phone area code and communication way are picked in a SelectListFragment and come back as
 * a ListDateEvent through onItemClickEvent. Save gathers the fields into a map for updateUserInfo,
 * and the presenter answers through onUpdateSuccess or onUpdateFailed.
 */
package com.brabevio.sdk.oversea.core.floatwindow.mvp.view.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brabevio.sdk.oversea.core.common.entity.LoginDate;
import com.brabevio.sdk.oversea.core.common.entity.UserDate;
import com.brabevio.sdk.oversea.core.datepicker.DatePickerDialog;
import com.brabevio.sdk.oversea.core.datepicker.DateUtils;
import com.brabevio.sdk.oversea.core.floatwindow.event.ListDateEvent;
import com.brabevio.sdk.oversea.core.floatwindow.event.WelcomeEvent;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.contract.UserInfoContract;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.presenter.UserInfoPresenterImpl;
import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.brabevio.sdk.oversea.core.manager.LocalAccountManager;
import com.brabevio.sdk.oversea.core.ui.BaseFragment;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述: 该类是用户详细信息的Fragment
 */

public class UserInfoFragment extends BaseFragment implements DatePickerDialog.DatePickerListener, UserInfoContract.UserInfoView {

    /**
     * Argument key for the UserDate. Without it, fillData leaves every view at its layout or
     * default state.
     */
    public static String userInfoKey = "userInfo";
    private static String TAG = "TRUserInfoFragment";
    private TextView accountView;
    private TextView birthdayView;
    private TextView locationView;
    private TextView mobileView;
    private TextView messageTypeView;
    private ImageView manIcon;
    private ImageView womanIcon;
    private EditText cityView;
    private EditText phoneView;
    private EditText facebookNameView;
    private EditText messageIdView;
    private EditText nameView;
    private Button updateButton;
    /**
     * Built anew on each initView, and limited to dates from 1970-01-02 up to the moment it was
     * built.
     */
    private DatePickerDialog datePicker;
    /**
     * Set in fillData and changed in place by onItemClickEvent. It is null when no UserDate was
     * passed, and list picks are then ignored.
     */
    private UserDate user;
    private UserInfoContract.UserInfoPresenter presenter;

    /**
     * Last date picked, kept in a field so a redrawn view still prefers it over the stored
     * birthday.
     */
    private String birthday;
    /**
     * Gender choice; save sends "2" when this is true and "1" when it is false.
     */
    private boolean isFemale = false;
    private String area = ""; // 区域
    /**
     * These three fields start from the stored user data and follow a SelectListFragment choice;
     * they are sent as empty strings on save when neither gave one.
     */
    private String creaNum = ""; // 手机区号
    private String communicationType = ""; // 通信方式

    public static UserInfoFragment newInstance(Bundle data) {
        UserInfoFragment fragment = new UserInfoFragment();
        if (data != null) {
            fragment.setArguments(data);
        }
        return fragment;
    }

    private void initView() {
        initDatePicker();
        // Today's date is the default text. fillData replaces it when a UserDate was passed, so
        // with no user this date stays and is sent on save.
        birthdayView.setText(DateUtils.formatDate(System.currentTimeMillis(), false));

        fillData();
    }

    private void fillData() {
        // Requires the arguments bundle to be set.
        user = (UserDate) getArguments().getSerializable(userInfoKey);
        if (user != null) {
            // The account from the current login wins; the stored account is shown only when the
            // login account is empty.
            LoginDate loginDate = LocalAccountManager.getInstance().getLoginData();
            if (!TextUtils.isEmpty(loginDate.getAccount())) {
                accountView.setText(loginDate.getAccount());
            } else {
                accountView.setText(user.getAccount());
            }
            // Order of preference is picked date, then stored birthday, then the "please choose"
            // prompt. With the prompt shown, no birthday is saved.
            if (!TextUtils.isEmpty(birthday)) {
                birthdayView.setText(birthday);
            } else if (!TextUtils.isEmpty(user.getBirthday())) {
                birthdayView.setText(user.getBirthday());
            } else {
                birthdayView.setText(ResourcesUtils.getString("turing_sdk_please_choose",getActivity()));
            }

            // An empty stored value leaves the label at its layout text.
            if (!TextUtils.isEmpty(user.getArea())) {
                locationView.setText(user.getArea());
                area = user.getArea();
            }

            if (!TextUtils.isEmpty(user.getCrea_num())) {
                mobileView.setText(user.getCrea_num());
                creaNum = user.getCrea_num();
            }

            if (!TextUtils.isEmpty(user.getCommunication_type())) {
                messageTypeView.setText(user.getCommunication_type());
                communicationType = user.getCommunication_type();
            }

            nameView.setText(user.getName());
            messageIdView.setText(user.getEmail());
            cityView.setText(user.getAddress());
            phoneView.setText(user.getTel());
            facebookNameView.setText(user.getThird_name());

            // Only "1" selects the man icon. Any other value, including null or "0", selects woman
            // and sets isFemale, so a save then sends "2".
            String gender = user.getGender();
            if ("1".equals(gender)) {
                isFemale = false;
                manIcon.setImageDrawable(ResourcesUtils.getDrawable("turing_sdk_btn_checked",getActivity()));
                womanIcon.setImageDrawable(ResourcesUtils.getDrawable("turing_sdk_btn_unchecked",getActivity()));
            } else {
                isFemale = true;
                manIcon.setImageDrawable(ResourcesUtils.getDrawable("turing_sdk_btn_unchecked",getActivity()));
                womanIcon.setImageDrawable(ResourcesUtils.getDrawable("turing_sdk_btn_checked",getActivity()));
            }
        }
    }

    private void initDatePicker() {
        // The earliest date is fixed and the latest is now, so a future date cannot be picked.
        long startData = DateUtils.parseDate("1970-01-02", false);
        long endDate = System.currentTimeMillis();
        datePicker = new DatePickerDialog(getActivity(), this, startData, endDate);

        datePicker.setCancelable(false);
        datePicker.setCanShowPreciseTime(false);
        datePicker.setScrollLoop(false);
        datePicker.setCanShowAnim(false);
    }

    @Override
    public void onDateSet(long date) {
        // Shows the picked date and keeps it in birthday, in the same format as the default of
        // today's date.
        birthdayView.setText(DateUtils.formatDate(date, false));
        birthday = DateUtils.formatDate(date, false);
    }

    public void setPresenter(UserInfoContract.UserInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onUpdateFailed(String error) {
        // Shows the error through setActivityTag and calls onReset, pairing with the onRefresh
        // made when save began.
        setActivityTag(error);
        onReset();
    }

    @Override
    public void onUpdateSuccess() {
        setActivityTag(ResourcesUtils.getString("turing_sdk_change_success",getActivity()));
        onReset();
        // Posts the current text of the name field in a WelcomeEvent, then leaves this screen.
        EventBus.getDefault().post(new WelcomeEvent(nameView.getText().toString()));
        goBack();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == birthdayView.getId()) {  //生日
            // The picker opens on today's date, not on the birthday shown.
            datePicker.show(DateUtils.formatDate(System.currentTimeMillis(), false));

        } else if (v.getId() == locationView.getId()) { // 选择区域
            // Each of the three list rows opens a SelectListFragment of the matching type. The
            // pick comes back through onItemClickEvent, not as a result here.
            Bundle data = new Bundle();
            data.putInt(SelectListFragment.listTypeKey, SelectListFragment.typeLocation);
            replaceFragment(SelectListFragment.newInstance(data));

        } else if (v.getId() == mobileView.getId()) { // 选择手机区号
            Bundle data = new Bundle();
            data.putInt(SelectListFragment.listTypeKey, SelectListFragment.typePhoneArea);
            replaceFragment(SelectListFragment.newInstance(data));

        } else if (v.getId() == messageTypeView.getId()) { // 选择通信方式
            Bundle data = new Bundle();
            data.putInt(SelectListFragment.listTypeKey, SelectListFragment.typeCommunication);
            replaceFragment(SelectListFragment.newInstance(data));

        } else if (v.getId() == manIcon.getId()) { // man
            // Changes the icons only when the gender actually flips, so tapping the chosen icon
            // again does nothing.
            if (isFemale) {
                manIcon.setImageDrawable(ResourcesUtils.getDrawable("turing_sdk_btn_checked",getActivity()));
                womanIcon.setImageDrawable(ResourcesUtils.getDrawable("turing_sdk_btn_unchecked",getActivity()));
                isFemale = false;
            }

        } else if (v.getId() == womanIcon.getId()) { // woman
            if (!isFemale) {
                manIcon.setImageDrawable(ResourcesUtils.getDrawable("turing_sdk_btn_unchecked",getActivity()));
                womanIcon.setImageDrawable(ResourcesUtils.getDrawable("turing_sdk_btn_checked",getActivity()));
                isFemale = true;
            }

        } else if (v.getId() == updateButton.getId()) { // 保存

            // The map keys are the parameter names handed to the presenter; act holds the account
            // as shown.
            HashMap<String, String> params = new HashMap<>();
            params.put("act", accountView.getText().toString());
            params.put("name", nameView.getText().toString());
            params.put("gender", isFemale ? "2" : "1");

            // onRefresh and the updating message start before the request; onUpdateSuccess and
            // onUpdateFailed each call onReset.
            onRefresh();
            setActivityTag(ResourcesUtils.getString("turing_sdk_update",getActivity()));
            params.put("address", cityView.getText().toString());
            // The displayed date is sent; the "please choose" prompt is no date.
            String birthdayText = birthdayView.getText().toString();
            params.put("birthday", birthdayText.equals(ResourcesUtils.getString("turing_sdk_please_choose",getActivity())) ? "" : birthdayText);
            params.put("tel", phoneView.getText().toString());
            params.put("third_name", facebookNameView.getText().toString());
            params.put("email", messageIdView.getText().toString());
            // Fields, not label text, are sent here, so a value picked in a list is saved even
            // though onItemClickEvent never touches the labels.
            params.put("area", area);
            params.put("crea_num", creaNum);
            params.put("communication_type", communicationType);

            // The result comes back through onUpdateSuccess or onUpdateFailed.
            presenter.updateUserInfo(params);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in onCreate rather than onCreateView, so it still receives the ListDateEvent
        // posted while a SelectListFragment has replaced this one. It is unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);

        // The presenter gets this fragment as its view and reports back through the UserInfoView
        // callbacks.
        setPresenter(new UserInfoPresenterImpl(getActivity(), this));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourcesUtils.getLayoutID("turing_sdk_fragment_user_info",getActivity()), null);
        accountView = rootView.findViewById(ResourcesUtils.getID("tr_info_account",getActivity()));
        nameView = rootView.findViewById(ResourcesUtils.getID("tr_info_name",getActivity()));
        manIcon = rootView.findViewById(ResourcesUtils.getID("tr_info_man",getActivity()));
        womanIcon = rootView.findViewById(ResourcesUtils.getID("tr_info_woman",getActivity()));
        birthdayView = rootView.findViewById(ResourcesUtils.getID("tr_info_birthday",getActivity()));
        locationView = rootView.findViewById(ResourcesUtils.getID("tr_info_location",getActivity()));
        cityView = rootView.findViewById(ResourcesUtils.getID("tr_info_city",getActivity()));
        mobileView = rootView.findViewById(ResourcesUtils.getID("tr_info_move_phone",getActivity()));
        phoneView = rootView.findViewById(ResourcesUtils.getID("tr_info_input_phone",getActivity()));
        facebookNameView = rootView.findViewById(ResourcesUtils.getID("tr_info_facebook_name",getActivity()));
        messageTypeView = rootView.findViewById(ResourcesUtils.getID("tr_info_message_type",getActivity()));
        messageIdView = rootView.findViewById(ResourcesUtils.getID("tr_info_message_id",getActivity()));
        updateButton = rootView.findViewById(ResourcesUtils.getID("tr_info_update",getActivity()));

        // Each tappable view shares one listener; onClick tells them apart by view id.
        manIcon.setOnClickListener(this);
        womanIcon.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        locationView.setOnClickListener(this);
        mobileView.setOnClickListener(this);
        messageTypeView.setOnClickListener(this);
        updateButton.setOnClickListener(this);

        // Runs last, since initView and fillData write into the views found above.
        initView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread and, by event type, updates both the user object and the matching
     * field; for example, a phone area pick of "44" sets creaNum to "44". Nothing changes when
     * user is null, and labels change only when fillData runs again from the user's getters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemClickEvent(ListDateEvent event) {
        if (event.getType() == SelectListFragment.typeLocation) {
            if (user != null) {
                user.setArea(event.getDate());
                area = event.getDate();
            }
        } else if (event.getType() == SelectListFragment.typePhoneArea) {
            if (user != null) {
                user.setCrea_num(event.getDate());
                creaNum = event.getDate();
            }
        } else if (event.getType() == SelectListFragment.typeCommunication) {
            if (user != null) {
                user.setCommunication_type(event.getDate());
                communicationType = event.getDate();
            }
        }
    }
}
