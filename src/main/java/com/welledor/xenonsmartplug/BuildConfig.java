package com.welledor.xenonsmartplug;

// NOTE: This class is auto-generated! Any changes you make will be lost during the next build.
public final class BuildConfig {
    public static final boolean DEBUG = true;
}
