import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The Android part of the Maven build (generate-sources): unpacks the AARs that Maven copied to target/aar
 * (jetifying the android.support ones), puts their classes on the class path, links the resources with
 * Debian's aapt into target/app.ap_ and R, writes one R per library package, and generates the
 * ViewBinding classes from src/main/res/layout.
 * Arguments: project dir, build dir, app package.
 */
public class AndroidBuild {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static Path base;
    static Path target;
    static String appPackage;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]);
        target = Paths.get(args[1]);
        appPackage = args[2];
        Path unpacked = target.resolve("aar-unpacked");
        Path classes = target.resolve("classes");
        Files.createDirectories(classes);
        List<Path> resDirs = new ArrayList<>();
        Map<String, Path> libPackages = new LinkedHashMap<>();
        List<Path> aars;
        try (Stream<Path> s = Files.list(target.resolve("aar"))) {
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path out = unpacked.resolve(name);
            if (!Files.exists(out.resolve(".done"))) {
                Path source = aar;
                if (name.startsWith("io.github.scwang90")) {
                    source = jetify(aar, target.resolve("aar-jetified").resolve(aar.getFileName()));
                }
                deleteTree(out);
                unzip(source, out);
                fixResources(out.resolve("res"));
                Path jar = out.resolve("classes.jar");
                if (Files.exists(jar)) unzip(jar, classes);
                if (Files.isDirectory(out.resolve("libs"))) {
                    try (Stream<Path> libs = Files.list(out.resolve("libs"))) {
                        for (Path l : libs.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList())) unzip(l, classes);
                    }
                }
                Files.writeString(out.resolve(".done"), "");
            }
            if (Files.isDirectory(out.resolve("res"))) resDirs.add(out.resolve("res"));
            Path rTxt = out.resolve("R.txt");
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                String pkg = manifestPackage(out.resolve("AndroidManifest.xml"));
                if (pkg != null && !pkg.equals(appPackage)) libPackages.put(pkg, out);
            }
        }
        Path gen = target.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        link(resDirs, gen);
        writeLibraryRs(gen, libPackages.keySet());
        Path bindings = target.resolve("generated-sources/viewbinding");
        deleteTree(bindings);
        ViewBindingGenerator.generate(base.resolve("src/main/res/layout"), bindings, appPackage);
    }

    /** Rewrites an android.support library to androidx, as Gradle's enableJetifier does. */
    static Path jetify(Path in, Path out) throws Exception {
        Files.createDirectories(out.getParent());
        Object config = ConfigParser.INSTANCE.loadDefaultConfig();
        Method create = Processor.Companion.getClass().getMethod("createProcessor$default",
                Processor.Companion.getClass(), config.getClass(), boolean.class, boolean.class, boolean.class,
                String.class, String.class, int.class, Object.class);
        Processor processor = (Processor) create.invoke(null, Processor.Companion, config, false, false, false,
                null, null, 0b111110, null);
        processor.transform2(Collections.singleton(new FileMapping(in.toFile(), out.toFile())), true, false);
        return out;
    }

    /** aapt (v1) rejects some resources written for AAPT2; bring them to a form it takes. */
    static void fixResources(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) {
            dirs = s.collect(Collectors.toList());
        }
        Map<String, String> macros = new LinkedHashMap<>();
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        Pattern percentDimen = Pattern.compile("<dimen name=\"([^\"]+)\">-?[0-9.]+%</dimen>");
        TreeSet<String> fractions = new TreeSet<>();
        for (Path d : dirs) {
            if (d.getFileName().toString().matches(".*-v3\\d.*")) {
                deleteTree(d);
                continue;
            }
            for (Path f : xmlFiles(d)) {
                String t = Files.readString(f);
                Matcher m = macro.matcher(t);
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
                m = percentDimen.matcher(t);
                while (m.find()) fractions.add(m.group(1));
            }
        }
        for (Path d : dirs) {
            if (!Files.isDirectory(d)) continue;
            boolean layoutLike = !d.getFileName().toString().startsWith("values");
            for (Path f : xmlFiles(d)) {
                String t = Files.readString(f);
                String o = t;
                t = macro.matcher(t).replaceAll("");
                for (Map.Entry<String, String> e : macros.entrySet()) {
                    t = t.replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"")
                            .replace(">@macro/" + e.getKey() + "<", ">" + e.getValue() + "<");
                }
                t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                Matcher attr = Pattern.compile("<attr [^>]*name=\"android:[^>]*>").matcher(t);
                StringBuilder sb = new StringBuilder();
                while (attr.find()) {
                    attr.appendReplacement(sb, Matcher.quoteReplacement(attr.group().replaceAll("\\s*format=\"[^\"]*\"", "")));
                }
                t = attr.appendTail(sb).toString();
                t = t.replaceAll("<dimen name=\"([^\"]+)\">(-?[0-9.]+%)</dimen>", "<item name=\"$1\" type=\"fraction\">$2</item>");
                for (String fraction : fractions) t = t.replace("@dimen/" + fraction + "<", "@fraction/" + fraction + "<")
                        .replace("@dimen/" + fraction + "\"", "@fraction/" + fraction + "\"");
                if (layoutLike) t = t.replace("\"@id/", "\"@+id/");
                if (!t.equals(o)) Files.writeString(f, t);
            }
        }
    }

    static void link(List<Path> resDirs, Path gen) throws Exception {
        Path lStar = lStarPackage();
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString()));
        cmd.add("-S");
        cmd.add(base.resolve("src/main/res").toString());
        for (Path r : resDirs) {
            cmd.add("-S");
            cmd.add(r.toString());
        }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        cmd.addAll(List.of("-I", FRAMEWORK, "-I", lStar.toString(), "-J", gen.toString(),
                "-F", target.resolve("app.ap_").toString()));
        run(cmd);
        Path r = gen.resolve(appPackage.replace('.', '/')).resolve("R.java");
        String t = Files.readString(r).replace("public static final class", "public static class");
        Files.writeString(r, t);
    }

    /** androidx.core refers to android:attr/lStar (API 31), which Debian's framework-res lacks. */
    static Path lStarPackage() throws Exception {
        Path dir = target.resolve("lstar");
        Path apk = dir.resolve("lstar.apk");
        if (Files.exists(apk)) return apk;
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Files.writeString(dir.resolve("res/values/public.xml"), "<resources>\n"
                + "  <attr name=\"lStar\" format=\"float\"/>\n"
                + "  <public type=\"attr\" name=\"lStar\" id=\"0x01010647\"/>\n</resources>\n");
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-I", FRAMEWORK, "-F", apk.toString()));
        return apk;
    }

    /** Each library's R resolves its fields through the app's R classes. */
    static void writeLibraryRs(Path gen, Iterable<String> packages) throws IOException {
        String appR = Files.readString(gen.resolve(appPackage.replace('.', '/')).resolve("R.java"));
        TreeSet<String> types = new TreeSet<>();
        Matcher m = Pattern.compile("public static class (\\w+)").matcher(appR);
        while (m.find()) types.add(m.group(1));
        for (String pkg : packages) {
            StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (String type : types) {
                sb.append("    public static class ").append(type).append(" extends ").append(appPackage)
                        .append(".R.").append(type).append(" {}\n");
            }
            sb.append("}\n");
            Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, sb.toString());
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    static List<Path> xmlFiles(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
    }

    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IllegalStateException(String.join(" ", cmd.subList(0, 2)) + " failed:\n" + out);
        }
    }

    static void unzip(Path zip, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                Path f = out.resolve(e.getName()).normalize();
                if (!f.startsWith(out) || e.getName().startsWith("META-INF/") && e.getName().matches(".*\\.(SF|RSA|DSA)$")) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(f);
                } else {
                    Files.createDirectories(f.getParent());
                    Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path f : s.sorted(Collections.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }

    /** Writes Gradle-shaped ViewBinding classes for the app's layouts. */
    static class ViewBindingGenerator {
        static void generate(Path layoutDir, Path out, String pkg) throws Exception {
            if (!Files.isDirectory(layoutDir)) return;
            Path dir = out.resolve(pkg.replace('.', '/')).resolve("databinding");
            Files.createDirectories(dir);
            for (Path f : xmlFiles(layoutDir)) {
                String layout = f.getFileName().toString().replaceAll("\\.xml$", "");
                Document doc;
                try (InputStream in = Files.newInputStream(f)) {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    dbf.setNamespaceAware(true);
                    doc = dbf.newDocumentBuilder().parse(in);
                }
                Element root = doc.getDocumentElement();
                if ("true".equals(root.getAttributeNS("http://schemas.android.com/tools", "viewBindingIgnore"))) continue;
                String cls = camel(layout, true) + "Binding";
                Files.writeString(dir.resolve(cls + ".java"), write(pkg, cls, layout, root));
            }
        }

        static String write(String pkg, String cls, String layout, Element root) {
            boolean merge = root.getTagName().equals("merge");
            String rootType = merge ? "android.view.View" : viewType(root);
            List<String[]> fields = new ArrayList<>(); // name, type, id, kind (root|view|include)
            collect(root, root, fields, new TreeSet<>());
            StringBuilder sb = new StringBuilder();
            sb.append("// Generated by build/AndroidBuild.java from res/layout/").append(layout).append(".xml. Do not edit.\n");
            sb.append("package ").append(pkg).append(".databinding;\n\n");
            sb.append("import android.view.LayoutInflater;\nimport android.view.View;\nimport android.view.ViewGroup;\n");
            sb.append("import androidx.annotation.NonNull;\nimport androidx.annotation.Nullable;\n");
            sb.append("import androidx.viewbinding.ViewBinding;\nimport ").append(pkg).append(".R;\n\n");
            sb.append("public final class ").append(cls).append(" implements ViewBinding {\n");
            sb.append("  @NonNull\n  private final ").append(rootType).append(" rootView;\n\n");
            for (String[] fl : fields) sb.append("  @NonNull\n  public final ").append(fl[1]).append(' ').append(fl[0]).append(";\n\n");
            sb.append("  private ").append(cls).append("(@NonNull ").append(rootType).append(" rootView");
            for (String[] fl : fields) sb.append(", @NonNull ").append(fl[1]).append(' ').append(fl[0]);
            sb.append(") {\n    this.rootView = rootView;\n");
            for (String[] fl : fields) sb.append("    this.").append(fl[0]).append(" = ").append(fl[0]).append(";\n");
            sb.append("  }\n\n  @Override\n  @NonNull\n  public ").append(rootType).append(" getRoot() {\n    return rootView;\n  }\n\n");
            if (merge) {
                sb.append("  @NonNull\n  public static ").append(cls).append(" inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {\n");
                sb.append("    inflater.inflate(R.layout.").append(layout).append(", parent);\n    return bind(parent);\n  }\n\n");
            } else {
                sb.append("  @NonNull\n  public static ").append(cls).append(" inflate(@NonNull LayoutInflater inflater) {\n");
                sb.append("    return inflate(inflater, null, false);\n  }\n\n");
                sb.append("  @NonNull\n  public static ").append(cls).append(" inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {\n");
                sb.append("    View root = inflater.inflate(R.layout.").append(layout).append(", parent, false);\n");
                sb.append("    if (attachToParent) {\n      parent.addView(root);\n    }\n    return bind(root);\n  }\n\n");
            }
            sb.append("  @NonNull\n  public static ").append(cls).append(" bind(@NonNull View rootView) {\n");
            for (String[] fl : fields) {
                switch (fl[3]) {
                    case "root":
                        sb.append("    ").append(fl[1]).append(' ').append(fl[0]).append(" = (").append(fl[1]).append(") rootView;\n");
                        break;
                    case "include":
                        sb.append("    View ").append(fl[0]).append("View = rootView.findViewById(R.id.").append(fl[2]).append(");\n");
                        sb.append("    if (").append(fl[0]).append("View == null) {\n      throw missing(rootView, R.id.").append(fl[2]).append(");\n    }\n");
                        sb.append("    ").append(fl[1]).append(' ').append(fl[0]).append(" = ").append(fl[1]).append(".bind(").append(fl[0]).append("View);\n");
                        break;
                    default:
                        sb.append("    ").append(fl[1]).append(' ').append(fl[0]).append(" = rootView.findViewById(R.id.").append(fl[2]).append(");\n");
                        sb.append("    if (").append(fl[0]).append(" == null) {\n      throw missing(rootView, R.id.").append(fl[2]).append(");\n    }\n");
                }
            }
            sb.append("    return new ").append(cls).append("((").append(rootType).append(") rootView");
            for (String[] fl : fields) sb.append(", ").append(fl[0]);
            sb.append(");\n  }\n\n");
            sb.append("  private static NullPointerException missing(View rootView, int id) {\n");
            sb.append("    return new NullPointerException(\"Missing required view with ID: \".concat(rootView.getResources().getResourceName(id)));\n  }\n}\n");
            return sb.toString();
        }

        static void collect(Element e, Element root, List<String[]> fields, TreeSet<String> seen) {
            String id = e.getAttributeNS("http://schemas.android.com/apk/res/android", "id");
            if (id.startsWith("@+id/") || id.startsWith("@id/")) {
                String name = id.substring(id.indexOf('/') + 1);
                String field = camel(name, false);
                if (seen.add(field)) {
                    if (e.getTagName().equals("include")) {
                        String l = e.getAttribute("layout");
                        fields.add(new String[]{field, camel(l.substring(l.indexOf('/') + 1), true) + "Binding", name, "include"});
                    } else {
                        fields.add(new String[]{field, viewType(e), name, e == root ? "root" : "view"});
                    }
                }
            }
            if (e.getTagName().equals("include")) return;
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) collect((Element) n, root, fields, seen);
            }
        }

        static String viewType(Element e) {
            String tag = e.getTagName();
            if (tag.equals("view")) tag = e.getAttribute("class");
            if (tag.contains(".")) return tag.replace('$', '.');
            switch (tag) {
                case "View": case "ViewGroup": case "ViewStub": case "SurfaceView": case "TextureView":
                    return "android.view." + tag;
                case "WebView":
                    return "android.webkit.WebView";
                case "fragment":
                    return "android.view.View";
                default:
                    return "android.widget." + tag;
            }
        }

        static String camel(String s, boolean upperFirst) {
            StringBuilder sb = new StringBuilder();
            boolean up = upperFirst;
            for (char c : s.toCharArray()) {
                if (c == '_') {
                    up = true;
                } else {
                    sb.append(up ? Character.toUpperCase(c) : c);
                    up = false;
                }
            }
            return sb.toString();
        }
    }
}
