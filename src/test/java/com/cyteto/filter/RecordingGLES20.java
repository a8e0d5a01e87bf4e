/*
 * Keeps what filter code passes to GLES20 in static collections shared by every test in the
 * process; reset clears them but not nextId, so ids keep growing across tests. Shader, program,
 * texture, framebuffer and uniform ids are all drawn from one counter, so no two are equal.
 * floatOf and intOf map a uniform name back to the last value set at its location.
 */
package com.cyteto.filter;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test stand-in for GLES20 that draws nothing but records what the filter code hands to GL:
 * shader sources, uniform names and the values set on them. Shaders always compile and link.
 */
@Implements(GLES20.class)
public class RecordingGLES20 {
    static final List<String> shaderSources = new ArrayList<String>();
    static final Map<String, Integer> uniformLocations = new HashMap<String, Integer>();
    /**
     * Keyed by uniform location, not by name; floatOf and intOf make the name-to-location step.
     */
    static final Map<Integer, Float> floats = new HashMap<Integer, Float>();
    static final Map<Integer, Integer> ints = new HashMap<Integer, Integer>();
    static final List<Integer> drawnTextures = new ArrayList<Integer>();
    /**
     * Starts at 1, so 0, which glBindTexture skips as no texture, is never handed out.
     */
    private static int nextId = 1;

    static void reset() {
        shaderSources.clear();
        uniformLocations.clear();
        floats.clear();
        ints.clear();
        drawnTextures.clear();
    }

    @Implementation
    protected static int glCreateShader(int type) {
        return nextId++;
    }

    @Implementation
    protected static int glCreateProgram() {
        return nextId++;
    }

    @Implementation
    protected static void glShaderSource(int shader, String source) {
        shaderSources.add(source);
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
        // Answering GL_TRUE to any query makes the compile status checks pass; glGetProgramiv does
        // the same for link checks.
        params[offset] = GLES20.GL_TRUE;
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
        params[offset] = GLES20.GL_TRUE;
    }

    @Implementation
    protected static void glGenTextures(int n, int[] textures, int offset) {
        for (int i = 0; i < n; i++) {
            textures[offset + i] = nextId++;
        }
    }

    @Implementation
    protected static void glGenFramebuffers(int n, int[] framebuffers, int offset) {
        for (int i = 0; i < n; i++) {
            framebuffers[offset + i] = nextId++;
        }
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        // A name keeps its first location across programs, so values for one name set in two
        // programs overwrite each other.
        Integer location = uniformLocations.get(name);
        if (location == null) {
            location = nextId++;
            uniformLocations.put(name, location);
        }
        return location;
    }

    @Implementation
    protected static void glUniform1f(int location, float value) {
        // Setting the same location again replaces the earlier value.
        floats.put(location, value);
    }

    @Implementation
    protected static void glUniform1i(int location, int value) {
        ints.put(location, value);
    }

    @Implementation
    protected static void glBindTexture(int target, int texture) {
        // Binding 0 clears the binding, so it is not counted as drawn.
        if (texture != 0) {
            drawnTextures.add(texture);
        }
    }

    static Float floatOf(String uniform) {
        Integer location = uniformLocations.get(uniform);
        // Null when the name was never looked up or no value was set at its location.
        return location == null ? null : floats.get(location);
    }

    static Integer intOf(String uniform) {
        Integer location = uniformLocations.get(uniform);
        return location == null ? null : ints.get(location);
    }
}
