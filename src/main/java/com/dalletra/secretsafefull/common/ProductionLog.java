/*
 * Routes static logging calls at four levels (e, w, i and d) to one platform provider held in a
 * process-wide singleton. init must run exactly once before any logging call. Every logging method
 * checks the singleton first and throws IllegalStateException while it is unset. Code elsewhere,
 * such as the diary decoder, depends on this order.
 */
package com.dalletra.secretsafefull.common;

import com.dalletra.secretsafefull.javafx.util.JDKLogProvider;

/**
 * This class splits the general logging of this application into a general part
 * and a platform specific one, which is installed using ProductionLog.init
 */
public final class ProductionLog
{
    /**
     * This interface splits the general logging of this application into a general part
     * and a platform specific one, which is installed using <code>ProductionLog.init</code>
     */
    public interface Provider
    {
        void e(String tag, String s);

        void e(String tag, String s, Throwable e);

        void w(String tag, String s);

        void w(String tag, String s, Throwable e);

        void i(String tag, String s);

        void i(String tag, String s, Throwable e);

        void d(String tag, String s);

        void d(String tag, String s, Throwable e);
    }

    /**
     * A concrete JDKLogProvider that is set once by the private constructor and then used for
     * every forwarded call.
     */
    private final JDKLogProvider provider;

    /**
     * A second call throws instead of replacing the provider. A null provider is accepted here,
     * but each later logging call would then fail with a NullPointerException.
     */
    public static void init(JDKLogProvider logProvider)
    {
        if(instance == null)
        {
            instance = new ProductionLog(logProvider);
        }
        else
            throw new IllegalStateException("ProductionLog already initialized");
    }

    /**
     * Every logging method repeats this guard, so any log call made before init throws rather than
     * being silently dropped.
     */
    public static void e(String tag, String s)
    {
        if(instance == null)
        {
            throw new IllegalStateException("ProductionLog need to be initialized before use");
        }
        instance.provider.e(tag, s);
    }

    public static void e(String tag, String s, Throwable e)
    {
        if(instance == null)
        {
            throw new IllegalStateException("ProductionLog need to be initialized before use");
        }
        instance.provider.e(tag, s, e);
    }

    public static void w(String tag, String s)
    {
        if(instance == null)
        {
            throw new IllegalStateException("ProductionLog need to be initialized before use");
        }
        instance.provider.w(tag, s);
    }

    public static void w(String tag, String s, Throwable e)
    {
        if(instance == null)
        {
            throw new IllegalStateException("ProductionLog need to be initialized before use");
        }
        instance.provider.w(tag, s, e);
    }

    public static void d(String tag, String s)
    {
        if(instance == null)
        {
            throw new IllegalStateException("ProductionLog need to be initialized before use");
        }
        instance.provider.d(tag, s);
    }

    public static void d(String tag, String s, Throwable e)
    {
        if(instance == null)
        {
            throw new IllegalStateException("ProductionLog need to be initialized before use");
        }
        instance.provider.d(tag, s, e);
    }

    public static void i(String tag, String s)
    {
        if(instance == null)
        {
            throw new IllegalStateException("ProductionLog need to be initialized before use");
        }
        instance.provider.i(tag, s);
    }

    public static void i(String tag, String s, Throwable e)
    {
        if(instance == null)
        {
            throw new IllegalStateException("ProductionLog need to be initialized before use");
        }
        instance.provider.i(tag, s, e);
    }

    private ProductionLog(JDKLogProvider provider)
    {
        this.provider = provider;
    }

    /**
     * Starts as null and is only ever set by init. Nothing clears it, so the provider cannot be
     * swapped after initialization.
     */
    private static ProductionLog instance;
}
