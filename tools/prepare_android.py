#!/usr/bin/env python3
"""Android build step, run by Maven in generate-sources (there is no Android Gradle plugin here).

- unpacks each AAR that Maven resolved (listed in target/aars.txt) and puts its classes on the
  class path by unzipping them into target/classes;
- merges the libraries' manifests into the app's;
- links the app's and the libraries' resources with aapt into target/resources.ap_, writing the
  app's R and one R class per library (with the app's ids);
- writes the config through which Robolectric finds the resources, manifest and assets.
"""
import os
import re
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

ANDROID = "http://schemas.android.com/apk/res/android"
ET.register_namespace("android", ANDROID)

base = os.path.abspath(sys.argv[1])
framework = sys.argv[2]
target = os.path.join(base, "target")
classes = os.path.join(target, "classes")
gen = os.path.join(target, "generated-sources", "r")
main = os.path.join(base, "src", "main")

with open(os.path.join(target, "aars.txt")) as f:
    aars = sorted(p for p in f.read().strip().split(os.pathsep) if p.endswith(".aar"))


def unpack(aar):
    out = os.path.join(target, "aar", os.path.basename(aar)[:-4])
    if not os.path.isdir(out):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        patch_res(os.path.join(out, "res"))
        unzip_classes(out)
    return out


def patch_res(res):
    """Rewrites the few library resource forms that aapt v1 does not accept."""
    for folder, _, files in os.walk(res):
        for name in files:
            if not name.endswith(".xml"):
                continue
            path = os.path.join(folder, name)
            with open(path, encoding="utf-8") as f:
                text = f.read()
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            new = re.sub(r'<attr\b[^>]*name="android:[^>]*>',
                         lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), new)
            if os.path.basename(folder).startswith("layout"):
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                with open(path, "w", encoding="utf-8") as f:
                    f.write(new)


def unzip_classes(out):
    jars = [os.path.join(out, "classes.jar")]
    libs = os.path.join(out, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    for jar in jars:
        if not os.path.isfile(jar):
            continue
        with zipfile.ZipFile(jar) as z:
            for entry in z.namelist():
                if entry.endswith("/"):
                    continue
                dest = os.path.join(classes, entry)
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                data = z.read(entry)
                if entry.startswith("META-INF/services/") and os.path.exists(dest):
                    with open(dest, "ab") as f:
                        f.write(b"\n" + data)
                else:
                    with open(dest, "wb") as f:
                        f.write(data)


def attr(element, name):
    return element.get("{%s}%s" % (ANDROID, name))


def merge_manifests(dirs):
    tree = ET.parse(os.path.join(main, "AndroidManifest.xml"))
    manifest = tree.getroot()
    package = manifest.get("package")
    application = manifest.find("application")
    permissions = {attr(p, "name") for p in manifest.findall("uses-permission")}
    components = {(c.tag, attr(c, "name")): c for c in application}
    for d in dirs:
        path = os.path.join(d, "AndroidManifest.xml")
        if not os.path.isfile(path):
            continue
        with open(path, encoding="utf-8") as f:
            lib = ET.fromstring(f.read().replace("${applicationId}", package))
        for p in lib.findall("uses-permission"):
            if attr(p, "name") not in permissions:
                permissions.add(attr(p, "name"))
                manifest.insert(0, p)
        lib_app = lib.find("application")
        for c in (lib_app if lib_app is not None else []):
            key = (c.tag, attr(c, "name"))
            if key in components:
                components[key].extend(list(c))
            else:
                components[key] = c
                application.append(c)
    for element in manifest.iter():
        for key in [k for k in element.attrib if k.startswith("{http://schemas.android.com/tools}")]:
            del element.attrib[key]
    merged = os.path.join(target, "AndroidManifest.xml")
    tree.write(merged, encoding="utf-8", xml_declaration=True)
    return merged, package


def read_symbols(path):
    symbols = {}
    with open(path) as f:
        for line in f:
            parts = line.split(None, 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_library_r(dirs, package, app_symbols):
    by_package = {}
    for d in dirs:
        r_txt = os.path.join(d, "R.txt")
        if not os.path.isfile(r_txt) or os.path.getsize(r_txt) == 0:
            continue
        lib = ET.parse(os.path.join(d, "AndroidManifest.xml")).getroot().get("package")
        if lib and lib != package:
            by_package.setdefault(lib, set()).update(read_symbols(r_txt).keys())
    for lib, keys in by_package.items():
        types = {}
        for kind, name in sorted(keys):
            if (kind, name) in app_symbols:
                types.setdefault(kind, []).append((name,) + app_symbols[(kind, name)])
        lines = ["package %s;" % lib, "", "public final class R {"]
        for kind, entries in types.items():
            lines.append("  public static final class %s {" % kind)
            for name, java_type, value in entries:
                lines.append("    public static final %s %s = %s;" % (java_type, name, value))
            lines.append("  }")
        lines.append("}")
        folder = os.path.join(gen, *lib.split("."))
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, "R.java"), "w") as f:
            f.write("\n".join(lines) + "\n")


def main_step():
    dirs = [unpack(a) for a in aars]
    merged, package = merge_manifests(dirs)
    os.makedirs(gen, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", merged, "-I", framework, "-J", gen, "--output-text-symbols", target,
               "-F", os.path.join(target, "resources.ap_"), "-S", os.path.join(main, "res")]
    for d in dirs:
        if os.path.isdir(os.path.join(d, "res")):
            command += ["-S", os.path.join(d, "res")]
    assets = os.path.join(main, "assets")
    if os.path.isdir(assets):
        command += ["-A", assets]
    subprocess.run(command, check=True)
    write_library_r(dirs, package, read_symbols(os.path.join(target, "R.txt")))
    config = os.path.join(classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\n" % os.path.join(target, "resources.ap_"))
        f.write("android_merged_manifest=%s\n" % merged)
        f.write("android_merged_assets=%s\n" % assets)
        f.write("android_custom_package=%s\n" % package)


main_step()
