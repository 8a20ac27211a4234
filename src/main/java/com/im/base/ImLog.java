/*
 * Wraps Logger at info, warn, error and debug levels, prefixing each message with one stack frame
 * of the caller so log lines show the class, method and source line. Overloads without a source
 * object log under the "ImModule" tag; overloads that take a source pass it through unchanged.
 * Format arguments are forwarded as given, after the prefix is joined to the message.
 */
package com.im.base;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.Logger;

public class ImLog
{
    public ImLog()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
    
    /**
     * Frame 4 is taken as the calling method. Frame numbering depends on the VM, and adding or
     * removing a call layer between a public logging method and this one changes which frame is
     * printed.
     */
    private static String getMethodName()
    {
        String MethodName = "";
        StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
        if (stacks != null && stacks.length >= 5)
        {
            StackTraceElement stack = stacks[4];
            // StackTraceElement's text gives the class, method, file and line.
            MethodName = "[" + stack + "] ";
        }
        else
        {
            // A stack too shallow for index 4 gets a fixed placeholder instead of an out-of-bounds
            // read.
            MethodName = "[invalid method name] ";
        }
        
        return MethodName;
    }
    
    //-----------------------------------INFO--------------------------------------------------------------
    
    public static void info(String msg, Object... args)
    {
        Logger.info("ImModule", getMethodName() + msg, args);
    }
    
    public static void info(String msg)
    {
        Logger.info("ImModule", getMethodName() + msg);
    }
    
    //-----------------------------------WARN--------------------------------------------------------------
    
    public static void warn(Object source, String msg, Object... args)
    {
        Logger.warn(source, getMethodName() + msg, args);
    }
    
    /**
     * A call with exactly two String arguments binds to warn(Object, String), because Java tries
     * non-varargs overloads first. The first string then becomes the source, not the message, and
     * error overloads behave the same way.
     */
    public static void warn(String msg, Object... args)
    {
        Logger.warn("ImModule", getMethodName() + msg, args);
    }
    
    public static void warn(Object source, String msg)
    {
        Logger.warn(source, getMethodName() + msg);
    }
    
    public static void warn(String msg)
    {
        Logger.warn("ImModule", getMethodName() + msg);
    }
    
    //-----------------------------------ERROR--------------------------------------------------------------
    
    public static void error(Object source, String msg, Object... args)
    {
        Logger.error(source, getMethodName() + msg, args);
    }
    
    public static void error(String msg, Object... args)
    {
        Logger.error("ImModule", getMethodName() + msg, args);
    }
    
    public static void error(Object source, String msg)
    {
        Logger.error(source, getMethodName() + msg);
    }
    
    public static void error(String msg)
    {
        Logger.error("ImModule", getMethodName() + msg);
    }
    
    //-----------------------------------DEBUG--------------------------------------------------------------
    
    public static void debug(Object source, String msg, Object... args)
    {
        Logger.debug(source, getMethodName() + msg, args);
    }
    
    public static void debug(String msg, Object... args)
    {
        Logger.debug("ImModule", getMethodName() + msg, args);
    }
    
    public static void debug(String msg)
    {
        Logger.debug("ImModule", getMethodName() + msg);
    }

}
