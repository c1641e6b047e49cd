/*
 * Registers a fixed 16-byte key for one cluster and builds an Engine on that cluster. It encrypts
 * the first command-line argument into a container, prints the container as Base64, prints the
 * validity check and prints the decrypted text; without an argument it fails at args[0].
 */
import com.torvevia.deploy.KeyManager.SKeyManager;
import com.torvevia.deploy.codecs.Base64;
import com.torvevia.deploy.crypto.CheckValid;
import com.torvevia.deploy.crypto.Engine;
import com.torvevia.deploy.crypto.Tag;

import java.nio.charset.StandardCharsets;

/**
 * Encrypts the text given on the command line into a cluster container and decrypts it again.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        byte[] cluster = "example-cluster".getBytes(StandardCharsets.UTF_8);
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        // As the cluster's first active key, it also makes AES_128_CBC the default algorithm that
        // new Engine(cluster) uses.
        SKeyManager.Instance().addKey(cluster, Tag.AES_128_CBC, key, true);

        Engine engine = new Engine(cluster);
        byte[] container = engine.encrypt(args[0]);
        System.out.println("container: " + Base64.encode(container));
        System.out.println("valid container: " + CheckValid.checkCryptoContainer(container));
        System.out.println("decrypted: " + new String(engine.decrypt(container), StandardCharsets.UTF_8));
    }
}
