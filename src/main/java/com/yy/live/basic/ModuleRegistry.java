package com.yy.live.basic;

import com.dodola.rocoo.Hack;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class ModuleRegistry
{
    private static ModuleRegistry instance = new ModuleRegistry();
    
    public static ModuleRegistry getInstance()
    {
        return instance;
    }
    
    private ModuleRegistry()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
    
    private Map<String, ModuleHandle> modules;
    
    public void setModules(Map<String, ModuleHandle> modules)
    {
        this.modules = modules;
    }
    
    /** The module registered under the class name, or null. */
    public ModuleHandle getModule(String className)
    {
        return modules == null ? null : modules.get(className);
    }
    
    public void clearModules()
    {
        if (modules != null)
        {
            modules = null;
        }
    }
    
    // Calls a public method on the module registered under the class name; returns a new Object on failure.
    public Object invokeMethod(String className, String methodName, Object... args)
    {
        // A null element throws NullPointerException here. Lookup uses exact runtime classes, so
        // subtype or boxed-primitive arguments fail to match.
        int length = args.length;
        Class[] cs = new Class[length];
        for (int i = 0; i < length; i++)
        {
            cs[i] = args[i].getClass();
        }
        
        try
        {
            // The class name is both the reflection target and the map key.
            Class cls = Class.forName(className);
            Method method = cls.getMethod(methodName, cs);
            // If setModules was never called, clearModules ran, or the key is missing, null is
            // passed: a static method runs, any other throws NullPointerException, caught below.
            return method.invoke(getModule(className), args);
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
        return new Object();
    }
}
