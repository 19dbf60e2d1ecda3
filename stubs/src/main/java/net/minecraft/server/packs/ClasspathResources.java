// Stand-in for Minecraft's built-in resource packs: lists the JSON files under a folder of the classpath and of pack folders.
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class ClasspathResources {
    private ClasspathResources() {}

    /** Every JSON file under {@code root} on the classpath, as path (from the classpath root) to UTF-8 text. */
    public static Map<String, String> list(String root) {
        Map<String, String> out = new LinkedHashMap<>();
        try {
            Enumeration<URL> urls = ClasspathResources.class.getClassLoader().getResources(root);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if (url.getProtocol().equals("file")) {
                    Path dir = Path.of(url.toURI());
                    out.putAll(listFolder(dir.getParent(), root));
                } else if (url.getProtocol().equals("jar")) {
                    String file = url.getPath().substring(5, url.getPath().indexOf('!'));
                    try (JarFile jar = new JarFile(file)) {
                        for (JarEntry e : java.util.Collections.list(jar.entries())) {
                            if (!e.isDirectory() && e.getName().startsWith(root + "/") && e.getName().endsWith(".json")) {
                                out.put(e.getName(), new String(jar.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                            }
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot list " + root, e);
        }
        return out;
    }

    /** Every JSON file under {@code base/root} (a pack folder), as path relative to base to UTF-8 text. */
    public static Map<String, String> listFolder(Path base, String root) {
        Map<String, String> out = new LinkedHashMap<>();
        Path dir = base.resolve(root);
        if (!Files.isDirectory(dir)) return out;
        try (Stream<Path> files = Files.walk(dir)) {
            files.filter(f -> Files.isRegularFile(f) && f.toString().endsWith(".json")).sorted().forEach(f -> {
                try {
                    out.put(base.relativize(f).toString().replace('\\', '/'), Files.readString(f));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }
}
