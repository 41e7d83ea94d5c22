// Stand-in for the Android Keystore (a device): a provider named AndroidKeyStore whose AES key
// generator keeps each fresh key under its KeyGenParameterSpec alias, and whose KeyStore serves them.
package keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AndroidKeyStoreProvider extends Provider {
    /**
     * Keys live only in this process's memory and are gone when it ends, unlike the Android
     * Keystore, which keeps them on the device across restarts.
     */
    static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "Android Keystore stand-in");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
    }

    public static final class AesGenerator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            spec = (KeyGenParameterSpec) params;
        }

        @Override
        protected SecretKey engineGenerateKey() {
            byte[] bytes = new byte[(spec.getKeySize() > 0 ? spec.getKeySize() : 256) / 8];
            new SecureRandom().nextBytes(bytes);
            // The key carries its raw bytes, so getEncoded returns them, whereas Android Keystore
            // keys never expose their material; the spec's purposes, block modes and paddings are
            // also not enforced here.
            SecretKey key = new SecretKeySpec(bytes, "AES");
            KEYS.put(spec.getKeystoreAlias(), key);
            return key;
        }

        // only init with a KeyGenParameterSpec is served
        protected void engineInit(SecureRandom random) { throw new UnsupportedOperationException(); }
        protected void engineInit(int keysize, SecureRandom random) { throw new UnsupportedOperationException(); }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            return KEYS.get(alias);
        }

        // only load, containsAlias and getKey are served
        public Certificate[] engineGetCertificateChain(String alias) { throw new UnsupportedOperationException(); }
        public Certificate engineGetCertificate(String alias) { throw new UnsupportedOperationException(); }
        public Date engineGetCreationDate(String alias) { throw new UnsupportedOperationException(); }
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { throw new UnsupportedOperationException(); }
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        public void engineDeleteEntry(String alias) { throw new UnsupportedOperationException(); }
        public Enumeration<String> engineAliases() { throw new UnsupportedOperationException(); }
        public int engineSize() { throw new UnsupportedOperationException(); }
        public boolean engineIsKeyEntry(String alias) { throw new UnsupportedOperationException(); }
        public boolean engineIsCertificateEntry(String alias) { throw new UnsupportedOperationException(); }
        public String engineGetCertificateAlias(Certificate cert) { throw new UnsupportedOperationException(); }
        public void engineStore(OutputStream stream, char[] password) { throw new UnsupportedOperationException(); }
    }
}
