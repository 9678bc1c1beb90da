package com.prisafen.scrumpoker;

public final class BuildConfig {
}
