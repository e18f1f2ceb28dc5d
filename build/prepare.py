#!/usr/bin/env python3
"""Build step run by Maven before compiling (there is no Android Gradle plugin here).

1. target/src: the main sources to compile, src/main/java plus stubs/lib.
2. target/classes: the classes of every AAR that Maven copied to target/aars.
3. aapt v1: R.java for the app and every library into target/src, and target/app.ap_ for Robolectric.
   The libraries' res folders were made for aapt2 and newer APIs, so copies of them are adjusted first.
"""
import os, re, shutil, subprocess, sys, zipfile

T = 'target'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def mirror_sources():
    out = os.path.join(T, 'src')
    shutil.rmtree(out, ignore_errors=True)
    for root in ('src/main/java', 'stubs/lib'):
        for d, _, files in os.walk(root):
            for f in files:
                src = os.path.join(d, f)
                rel = os.path.relpath(src, root)
                dst = os.path.join(out, rel)
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                os.link(src, dst)


def unpack_classes(aar, z):
    jars = [n for n in z.namelist() if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
    for j in jars:
        tmp = os.path.join(T, 'aar-jar.tmp')
        with open(tmp, 'wb') as fh:
            fh.write(z.read(j))
        with zipfile.ZipFile(tmp) as jz:
            for n in jz.namelist():
                if n.endswith('.kotlin_module') or (n.endswith('.class') and not n.startswith('META-INF/') and n != 'module-info.class'):
                    jz.extract(n, os.path.join(T, 'classes'))
        os.remove(tmp)


def framework_attrs():
    dump = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r'android:attr/(\w+)', dump))


def fix_values(text, macros, known):
    text = re.sub(r'<macro name="[^"]*">[^<]*</macro>', '', text)
    text = re.sub(r'<id name=("[^"]*")\s*/>', r'<item type="id" name=\1/>', text)
    text = re.sub(r'<dimen name=("[^"]*")>([^<]*%)</dimen>', r'<item type="dimen" name=\1>\2</item>', text)

    def styleable_attr(m):
        name = re.search(r'name="([^"]+)"', m.group(0)).group(1)
        if name.startswith('android:') and name[8:] not in known:
            return ''
        return '<attr name="%s"/>' % name if name.startswith('android:') else m.group(0)
    return re.sub(r'<attr\s[^>]*?/>', styleable_attr, text)


def copy_res(src, dst, known):
    macros = {}
    for d, _, files in os.walk(src):
        for f in files:
            if f.endswith('.xml') and os.path.basename(d).startswith('values'):
                for k, v in re.findall(r'<macro name="([^"]*)">([^<]*)</macro>', open(os.path.join(d, f)).read()):
                    macros[k] = v
    for folder in os.listdir(src):
        v = re.search(r'-v(\d+)', folder)
        if v and int(v.group(1)) > 29:
            continue
        os.makedirs(os.path.join(dst, folder), exist_ok=True)
        for f in os.listdir(os.path.join(src, folder)):
            s, t = os.path.join(src, folder, f), os.path.join(dst, folder, f)
            if not f.endswith('.xml'):
                shutil.copy(s, t)
                continue
            text = re.sub(r'@macro/(\w+)', lambda m: macros[m.group(1)], open(s, encoding='utf-8').read())
            if folder.startswith('values'):
                text = fix_values(text, macros, known)
            else:
                text = text.replace('"@id/', '"@+id/')
            open(t, 'w', encoding='utf-8').write(text)


def prepare_aars():
    packages, res_dirs = [], []
    known = None
    for name in sorted(os.listdir(os.path.join(T, 'aars'))):
        base = os.path.join(T, 'aar', name[:-4])
        with zipfile.ZipFile(os.path.join(T, 'aars', name)) as z:
            names = z.namelist()
            if not os.path.exists(base + '.done'):
                unpack_classes(name, z)
                if any(n.startswith('res/') and not n.endswith('/') for n in names):
                    z.extractall(base, [n for n in names if n.startswith('res/')])
                    known = known or framework_attrs()
                    copy_res(os.path.join(base, 'res'), os.path.join(base, 'fixed'), known)
                open(base + '.done', 'w').close()
            rtxt = z.read('R.txt').decode() if 'R.txt' in names else ''
            STRIPPED.update(re.findall(r'int styleable (\w+)_android_(\w+) ', rtxt))
            if rtxt.strip():
                packages.append(re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1))
            if os.path.isdir(os.path.join(base, 'fixed')):
                res_dirs.append(os.path.join(base, 'fixed'))
    return packages, res_dirs


def run_aapt(packages, res_dirs):
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-J', os.path.join(T, 'src'),
           '-M', 'src/main/AndroidManifest.xml', '-I', FRAMEWORK, '-F', os.path.join(T, 'app.ap_'),
           '-S', 'src/main/res']
    for d in res_dirs:
        cmd += ['-S', d]
    cmd += ['--extra-packages', ':'.join(sorted(set(packages)))]
    if os.path.isdir('src/main/assets'):
        cmd += ['-A', 'src/main/assets']
    subprocess.run(cmd, check=True)
    cfg = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, 'test_config.properties'), 'w') as fh:
        fh.write('android_resource_apk=%s\n' % os.path.abspath(os.path.join(T, 'app.ap_')))
        fh.write('android_merged_manifest=%s\n' % os.path.abspath('src/main/AndroidManifest.xml'))


STRIPPED = set()


def alias_stripped_attrs():
    """An android: attribute newer than the framework aapt links against is dropped from its styleable;
    where the styleable also has the library's own attribute of that name (lStar, fontVariationSettings...),
    the dropped field is made the same index, so library code reading either finds one."""
    for d, _, files in os.walk(os.path.join(T, 'src')):
        for f in files:
            if f != 'R.java':
                continue
            path = os.path.join(d, f)
            text = open(path, encoding='utf-8').read()
            extra = ''.join('      public static final int %s_android_%s = %s;\n' % (s, a, m.group(1))
                            for s, a in sorted(STRIPPED)
                            if ' %s_android_%s ' % (s, a) not in text
                            for m in [re.search(r' %s_%s = (\d+);' % (s, a), text)] if m)
            if extra:
                text = re.sub(r'(public static final class styleable \{\n)', lambda m: m.group(1) + extra, text)
                open(path, 'w', encoding='utf-8').write(text)


if __name__ == '__main__':
    os.chdir(sys.argv[1] if len(sys.argv) > 1 else '.')
    os.makedirs(os.path.join(T, 'classes'), exist_ok=True)
    mirror_sources()
    run_aapt(*prepare_aars())
    alias_stripped_attrs()
