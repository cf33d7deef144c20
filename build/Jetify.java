import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;

/**
 * Points a library jar built against the old Android support library at the AndroidX classes that replaced them
 * (the SmartRefreshLayout AARs are published so), rewriting it in place. Run by build/aapt.sh:
 * java -cp asm.jar:asm-commons.jar build/Jetify.java classes.jar
 */
public class Jetify {

    private static final Map<String, String> PACKAGES = Map.of(
            "android/support/annotation/", "androidx/annotation/",
            "android/support/v4/view/animation/", "androidx/interpolator/view/animation/",
            "android/support/v4/view/", "androidx/core/view/",
            "android/support/v4/content/", "androidx/core/content/",
            "android/support/v4/graphics/", "androidx/core/graphics/",
            "android/support/v4/widget/", "androidx/core/widget/");

    private static final Map<String, String> CLASSES = Map.of(
            "android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager",
            "android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView",
            "android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout",
            "android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout");

    public static void main(String[] args) throws IOException {
        Path jar = Path.of(args[0]);
        Path out = Files.createTempFile("jetify", ".jar");
        try (ZipFile in = new ZipFile(jar.toFile()); ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(out))) {
            for (ZipEntry entry : java.util.Collections.list(in.entries())) {
                byte[] bytes;
                try (InputStream stream = in.getInputStream(entry)) {
                    bytes = stream.readAllBytes();
                }
                if (entry.getName().endsWith(".class")) {
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(bytes).accept(new ClassRemapper(writer, new SimpleRemapper(Map.of()) {
                        @Override
                        public String map(String key) {
                            String name = androidx(key);
                            return name.equals(key) ? null : name;
                        }
                    }), 0);
                    bytes = writer.toByteArray();
                }
                zip.putNextEntry(new ZipEntry(entry.getName()));
                zip.write(bytes);
                zip.closeEntry();
            }
        }
        Files.move(out, jar, StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * The AndroidX name of a support-library class (nested classes follow their outer class), or the key itself: the
     * remapper also asks for method and field keys, which stay.
     */
    private static String androidx(String name) {
        int nested = name.indexOf('$');
        String outer = nested < 0 ? name : name.substring(0, nested);
        String suffix = nested < 0 ? "" : name.substring(nested);
        if (CLASSES.containsKey(outer)) {
            return CLASSES.get(outer) + suffix;
        }
        for (Map.Entry<String, String> entry : PACKAGES.entrySet()) {
            String from = entry.getKey();
            if (name.startsWith(from) && name.indexOf('/', from.length()) < 0) {
                return entry.getValue() + name.substring(from.length());
            }
        }
        return name;
    }
}
