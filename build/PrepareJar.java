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
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Makes an Android library jar load on the desktop JVM that Robolectric runs on, rewriting it in place. Run by
 * build/aapt.sh: java -cp asm.jar:asm-commons.jar build/PrepareJar.java MODE classes.jar
 * - androidx: points a jar built against the old Android support library at the AndroidX classes that replaced them
 *   (the SmartRefreshLayout AARs are published so);
 * - old-verifier: drops the stack map frames of a jar whose frames the JVM's verifier refuses (the WeChat SDK's),
 *   marking its classes as Java 5 ones, which the JVM verifies without frames. Android itself never reads them.
 */
public class PrepareJar {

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
        boolean androidx = args[0].equals("androidx");
        Path jar = Path.of(args[1]);
        Path out = Files.createTempFile("prepare", ".jar");
        try (ZipFile in = new ZipFile(jar.toFile()); ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(out))) {
            for (ZipEntry entry : java.util.Collections.list(in.entries())) {
                byte[] bytes;
                try (InputStream stream = in.getInputStream(entry)) {
                    bytes = stream.readAllBytes();
                }
                if (entry.getName().endsWith(".class")) {
                    ClassWriter writer = new ClassWriter(0);
                    if (androidx) {
                        new ClassReader(bytes).accept(new ClassRemapper(writer, new Remapper() {
                            @Override
                            public String map(String name) {
                                return androidx(name);
                            }
                        }), 0);
                    } else {
                        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9, writer) {
                            @Override
                            public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                                super.visit(Opcodes.V1_5, access, name, signature, superName, interfaces);
                            }
                        }, ClassReader.SKIP_FRAMES);
                    }
                    bytes = writer.toByteArray();
                }
                zip.putNextEntry(new ZipEntry(entry.getName()));
                zip.write(bytes);
                zip.closeEntry();
            }
        }
        Files.move(out, jar, StandardCopyOption.REPLACE_EXISTING);
    }

    /** The AndroidX name of a support-library class (nested classes follow their outer class), or the name itself. */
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
