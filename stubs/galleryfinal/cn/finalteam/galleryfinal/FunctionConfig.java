/*
 * Stand-in for GalleryFinal's FunctionConfig and its Builder: three on/off features of a pick, set
 * by a(), b() and c(). Which feature each letter stands for cannot be told from the callers; the
 * stand-in gallery returns one image as it is, so they change nothing.
 */
package cn.finalteam.galleryfinal;

public class FunctionConfig {

    private final boolean flagA;
    private final boolean flagB;
    private final boolean flagC;

    private FunctionConfig(Builder builder) {
        flagA = builder.flagA;
        flagB = builder.flagB;
        flagC = builder.flagC;
    }

    public static class Builder {

        private boolean flagA;
        private boolean flagB;
        private boolean flagC;

        public Builder a(boolean enable) {
            flagA = enable;
            return this;
        }

        public Builder b(boolean enable) {
            flagB = enable;
            return this;
        }

        public Builder c(boolean enable) {
            flagC = enable;
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
