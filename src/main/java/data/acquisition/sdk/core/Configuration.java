/*
 * Immutable holder of three key strings and two flags, filled only through its Builder; the
 * private constructor copies the builder's fields when build is called. The public and secret key
 * setters store their input reversed, so the getters return the reversed text.
 */
package data.acquisition.sdk.core;

@SuppressWarnings("unused")
public class Configuration {
    private String mSecretKey;
    private String mPublicKey;
    private String mSdkKey;
    private boolean isTest;
    private boolean isPassiveBackground;

    private Configuration(Builder builder) {
        this.mSecretKey = builder.mSecretKey;
        this.mPublicKey = builder.mPublicKey;
        this.mSdkKey = builder.mSdkKey;
        this.isTest = builder.isTest;
        this.isPassiveBackground = builder.isPassiveBackground;
    }

    public String getPublicKey() {
        return mPublicKey;
    }

    public String getSdkKey() {
        return mSdkKey;
    }

    public String getSecretKeyt() {
        return mSecretKey;
    }

    @SuppressWarnings("unused")
    public boolean isPassiveBackground() {
        return isPassiveBackground;
    }

    public boolean isTest() {
        return isTest;
    }

    @Override
    public String toString() {
        return "[ " + "mSecretKey:" + mSecretKey + ", "
                + "mPublicKey:" + mPublicKey + ", "
                + "mSdkKey:, " + mSdkKey
                + " ]";
    }

    /**
     * Each setter returns this for chaining; strings left unset stay null and flags left unset
     * stay false.
     */
    public static class Builder {
        private String mSecretKey;
        private String mPublicKey;
        private String mSdkKey;
        private boolean isTest;
        private boolean isPassiveBackground;

        public Configuration build() {
            return new Configuration(this);
        }

        @SuppressWarnings("unused")
        public Builder setPassiveBackground(boolean passiveBackground) {
            isPassiveBackground = passiveBackground;
            return this;
        }

        public Builder setPublicKey(String publicKey) {
            // Stores the characters in reverse order, e.g. "abc" becomes "cba"; a null argument
            // throws NullPointerException from the StringBuilder constructor.
            mPublicKey = new StringBuilder(publicKey).reverse().toString();
            return this;
        }

        public Builder setSdkKey(String sdkKey) {
            // Stored as given, unlike the two reversed keys.
            mSdkKey = sdkKey;
            return this;
        }

        public Builder setSecretKey(String secretKey) {
            mSecretKey = secretKey;
            // The same reversal as setPublicKey, applied after the plain assignment above.
            mSecretKey = new StringBuilder(mSecretKey).reverse().toString();
            return this;
        }

        public Builder setTest(boolean test) {
            isTest = test;
            return this;
        }
    }
}
