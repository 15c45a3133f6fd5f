/*
 * Stand-in for the game's own native library (the host's, not here): Robolectric shadows of the
 * native methods of IxbetroLogin, IxbetroVideo, IxbetroPay and IxbetroHelper. Each call prints
 * "native <Class>.<method> [args]" like a UnitySendMessage line and is kept in calls; the two
 * getters answer from selectServer and playerInfo, which the console or a test sets.
 */
package standin;

import com.talnolor.shell.IxbetroHelper;
import com.talnolor.shell.IxbetroLogin;
import com.talnolor.shell.IxbetroPay;
import com.talnolor.shell.IxbetroVideo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class NativeShadows {

    /** Every native call, as "Class.method args". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /** What native_getSelectServer answers. */
    public static int selectServer = 1;
    /** What native_getCurrentPlayerInfo answers. */
    public static String playerInfo = "";

    static void call(String name, Object... args) {
        StringBuilder line = new StringBuilder(name);
        for (Object arg : args) {
            line.append(' ').append(arg);
        }
        calls.add(line.toString());
        System.out.println("native " + line);
    }

    @Implements(IxbetroLogin.class)
    public static class Login {
        @Implementation
        protected static void native_getServerList() {
            call("IxbetroLogin.native_getServerList");
        }

        @Implementation
        protected static String native_getCurrentPlayerInfo() {
            call("IxbetroLogin.native_getCurrentPlayerInfo");
            return playerInfo;
        }

        @Implementation
        protected static int native_getSelectServer() {
            call("IxbetroLogin.native_getSelectServer");
            return selectServer;
        }

        @Implementation
        protected static void native_onPayState(int functionHandler, int state) {
            call("IxbetroLogin.native_onPayState", functionHandler, state);
        }

        @Implementation
        protected static void native_excuteLogOutCallBack() {
            call("IxbetroLogin.native_excuteLogOutCallBack");
        }

        @Implementation
        protected static void native_disConnectGameServer() {
            call("IxbetroLogin.native_disConnectGameServer");
        }

        @Implementation
        protected static void native_cancelUpdate() {
            call("IxbetroLogin.native_cancelUpdate");
        }

        @Implementation
        protected static void native_loginSuccess() {
            call("IxbetroLogin.native_loginSuccess");
        }

        @Implementation
        protected static void native_showWaitView(int timeSec) {
            call("IxbetroLogin.native_showWaitView", timeSec);
        }

        @Implementation
        protected static void native_hideWaitView() {
            call("IxbetroLogin.native_hideWaitView");
        }

        @Implementation
        protected static void native_sdkLogout(boolean showLogin) {
            call("IxbetroLogin.native_sdkLogout", showLogin);
        }
    }

    @Implements(IxbetroVideo.class)
    public static class Video {
        @Implementation
        protected static void native_onPlay() {
            call("IxbetroVideo.native_onPlay");
        }

        @Implementation
        protected static void native_onStop() {
            call("IxbetroVideo.native_onStop");
        }
    }

    @Implements(IxbetroPay.class)
    public static class Pay {
        @Implementation
        protected static void native_contactCustomerService() {
            call("IxbetroPay.native_contactCustomerService");
        }
    }

    @Implements(IxbetroHelper.class)
    public static class Helper {
        @Implementation
        protected static void native_platformMethodCallback(int type, String method) {
            call("IxbetroHelper.native_platformMethodCallback", type, method);
        }

        @Implementation
        protected static void native_appUpdateType(int type, int state) {
            call("IxbetroHelper.native_appUpdateType", type, state);
        }
    }
}
