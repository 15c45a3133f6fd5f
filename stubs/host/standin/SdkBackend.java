/*
 * Stand-in for the SDK's HTTP backend (/index.php?c=Mobile_Appbase&a=<action>&v=json): keeps
 * accounts, tokens and orders in memory and answers each action from its input.
 */
package standin;

public class SdkBackend {

    static void register(StandInServer server) {
    }
}
