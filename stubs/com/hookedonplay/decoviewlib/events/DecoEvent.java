// Stand-in for com.hookedonplay.decoviewlib.events.DecoEvent (DecoView, not served here): moves
// one series of a DecoView to a new value, optionally with a new colour, over a duration.
package com.hookedonplay.decoviewlib.events;

public class DecoEvent {
    private final float endPosition;
    private final int index;
    private final long duration;
    private final Integer color;

    private DecoEvent(Builder builder) {
        endPosition = builder.endPosition;
        index = builder.index;
        duration = builder.duration;
        color = builder.color;
    }

    public float getEndPosition() {
        return endPosition;
    }

    public int getIndex() {
        return index;
    }

    public long getEffectDuration() {
        return duration;
    }

    public boolean isColorSet() {
        return color != null;
    }

    public int getColor() {
        return color != null ? color : 0;
    }

    public static class Builder {
        private final float endPosition;
        private int index = -1;
        private long duration = 1000;
        private Integer color;

        public Builder(float endPosition) {
            this.endPosition = endPosition;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public DecoEvent build() {
            return new DecoEvent(this);
        }
    }
}
