package cn.finalteam.galleryfinal;

/**
 * Stand-in for the photo-picker library's options. This replacement picks without preview and
 * crops without an editor or rotation, so only cropSquare and cropReplaceSource change anything.
 */
public class FunctionConfig {

    boolean cropSquare;
    boolean cropReplaceSource;

    public static class Builder {

        private final FunctionConfig config = new FunctionConfig();

        public Builder setCropSquare(boolean square) {
            config.cropSquare = square;
            return this;
        }

        public Builder setCropReplaceSource(boolean replace) {
            config.cropReplaceSource = replace;
            return this;
        }

        // No editor, preview or rotation step here: these settings have nothing to switch.
        public Builder setEnableEdit(boolean enable) {
            return this;
        }

        public Builder setEnableCrop(boolean enable) {
            return this;
        }

        public Builder setForceCrop(boolean force) {
            return this;
        }

        public Builder setForceCropEdit(boolean force) {
            return this;
        }

        public Builder setEnablePreview(boolean enable) {
            return this;
        }

        public Builder setRotateReplaceSource(boolean replace) {
            return this;
        }

        public FunctionConfig build() {
            return config;
        }
    }
}
