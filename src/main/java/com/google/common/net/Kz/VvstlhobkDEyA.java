package com.google.common.net.Kz;

import java.lang.reflect.Method;

// Resolves the single declared method of several MainActivity inner classes via reflection.
public class VvstlhobkDEyA {
    public static Method YEPHgvUGLfyUQl;

    public static Method TfUGv;

    public static Method ecwLghHSTiwm;

    static {
        try {
            // Index 0 needs exactly one declared method, because getDeclaredMethods returns
            // methods in no set order and an empty array throws.
            ecwLghHSTiwm = VvstlhobkDEyA.class.getClassLoader().loadClass("com.garlatec.yellow.MainActivity$c2020060321").getDeclaredMethods()[0];
            TfUGv = VvstlhobkDEyA.class.getClassLoader().loadClass("com.garlatec.yellow.MainActivity$c2020060319").getDeclaredMethods()[0];
            YEPHgvUGLfyUQl = VvstlhobkDEyA.class.getClassLoader().loadClass("com.garlatec.yellow.MainActivity$c2020060318").getDeclaredMethods()[0];
        } catch (Throwable e) {
            // rethrow$ never returns, and any failure here fails class initialization.
            throw rethrow$(e);
        }
    }

    // Rethrows any throwable without it having to be declared.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable th) throws T {
        throw (T) th;
    }
}
