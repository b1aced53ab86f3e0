package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for ExoPlayer 2.x's DefaultTrackSelector: each renderer plays its first group unless it
 * is disabled or an override names another group.
 */
public class DefaultTrackSelector extends MappingTrackSelector {
    private ParametersBuilder parameters = new ParametersBuilder();

    /**
     * Ignored in this stub; ExoPlayer makes adaptive selections with this factory.
     */
    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
    }

    public static final class SelectionOverride {
        public final int groupIndex;
        public final int[] tracks;

        public SelectionOverride(int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            this.tracks = tracks;
        }
    }

    public static final class ParametersBuilder {
        private final Set<Integer> disabledRenderers = new HashSet<>();
        private final Map<Integer, SelectionOverride> overrides = new HashMap<>();

        public ParametersBuilder setRendererDisabled(int rendererIndex, boolean disabled) {
            if (disabled) {
                disabledRenderers.add(rendererIndex);
            } else {
                disabledRenderers.remove(rendererIndex);
            }
            return this;
        }

        /**
         * The groups argument is ignored, so the override holds for any groups the renderer gets;
         * ExoPlayer applies it only to those groups.
         */
        public ParametersBuilder setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
            overrides.put(rendererIndex, override);
            return this;
        }
    }

    public ParametersBuilder buildUponParameters() {
        ParametersBuilder builder = new ParametersBuilder();
        builder.disabledRenderers.addAll(parameters.disabledRenderers);
        builder.overrides.putAll(parameters.overrides);
        return builder;
    }

    public void setParameters(ParametersBuilder parametersBuilder) {
        parameters = parametersBuilder;
        invalidate();
    }

    @Override
    protected int selectGroup(int rendererIndex, TrackGroupArray groups) {
        if (parameters.disabledRenderers.contains(rendererIndex) || groups.length == 0) {
            return -1;
        }
        SelectionOverride override = parameters.overrides.get(rendererIndex);
        return override != null && override.groupIndex < groups.length ? override.groupIndex : 0;
    }
}
