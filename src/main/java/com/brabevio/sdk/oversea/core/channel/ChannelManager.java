/*
 * Builds the implementation object for a channel and module pair. The component that TSdkCore
 * returns names a class in its value, and that class is loaded and created through its no-argument
 * constructor. An unknown pair, or any of the caught reflection failures, is logged and yields
 * null, so callers must check for null and cast the returned Object.
 */
package com.brabevio.sdk.oversea.core.channel;

import com.brabevio.sdk.oversea.core.core.TSdkCore;
import com.brabevio.sdk.oversea.core.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ChannelManager{
    public static Object getChannelInstance(String pChannel,String pModule) {
        if(TSdkCore.getInstance().hasChannel(pChannel,pModule)) {
            ChannelComponent component = TSdkCore.getInstance().getChannel(pChannel, pModule);
            if(component != null) {
                //组件类名
                String nameClass = component.getValue();
                try {
                    Class<?> cs = Class.forName(nameClass);
                    Constructor<?> cons = cs.getDeclaredConstructor();
                    // setAccessible lets a private no-argument constructor be used as well.
                    cons.setAccessible(true);
                    // 调用无参构造方法
                    return cons.newInstance();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        LogUtils.e("turing",String.format("Not supported component type, module: %s, channel: %s", pModule, pChannel));
        return null;
    }
}
