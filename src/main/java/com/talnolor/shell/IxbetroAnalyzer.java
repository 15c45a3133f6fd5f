/*
 * Analytics hooks called at startup; init and postEvent have empty bodies.
 */
package com.talnolor.shell;

public class IxbetroAnalyzer {

    private static int _e10130count;

    static void init(){

    }

    static void postEvent(int eventId, String jsonStr){
    }
}
