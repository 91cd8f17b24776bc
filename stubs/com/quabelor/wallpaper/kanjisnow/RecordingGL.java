/*
 * A real GL10 draws. Here every call only returns null, and glGenTextures hands out 1, 2, 3 and
 * upward across all calls, never reusing a name.
 */
package com.quabelor.wallpaper.kanjisnow;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GL driver, a device that tests don't have. Its gl is a GL10 proxy that draws
 * nothing: it records every call with its arguments and hands out new names from glGenTextures.
 */
public class RecordingGL implements InvocationHandler {
    public final GL10 gl = (GL10) Proxy.newProxyInstance(
            GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, this);
    public final List<String> names = new ArrayList<>();
    public final List<Object[]> args = new ArrayList<>();
    private int nextTextureName = 1;

    @Override
    public Object invoke(Object proxy, Method method, Object[] arguments) {
        if (method.getName().equals("glGenTextures")) {
            int[] textures = (int[]) arguments[1];
            for (int i = 0; i < (int) arguments[0]; i++) {
                textures[(int) arguments[2] + i] = nextTextureName++;
            }
        }
        names.add(method.getName());
        args.add(arguments);
        return null;
    }

    /** The arguments of each recorded call of the named method, in order. */
    public List<Object[]> calls(String name) {
        List<Object[]> found = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).equals(name)) {
                found.add(args.get(i));
            }
        }
        return found;
    }

    public void clear() {
        names.clear();
        args.clear();
    }
}
