#!/usr/bin/env python3
"""Stand-in icons: the program's images are not in its files, so each class-path image the code
loads ("/t3/utils/...png") gets a blank, transparent PNG of the size its path names (16x16,
24x24, -12.png; 16 otherwise), under src/main/resources. Run from the checkout root."""
import os, re, struct, zlib

def png(size):
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    rows = b''.join(b'\0' + b'\0' * 4 * size for _ in range(size))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))

paths = set()
for name in os.listdir('src/main/java/unnamed'):
    paths |= set(re.findall(r'"(/t3/utils/[^"]+\.png)"', open('src/main/java/unnamed/' + name, encoding='utf-8').read()))
# the window icons that AppUtils.loadWindowImages reads
paths |= {'/t3/utils/fc/app/%dx%d.png' % (s, s) for s in (16, 24, 32, 48, 64, 128, 256)}
for path in sorted(paths):
    m = re.search(r'(\d+)x\1', path) or re.search(r'-(\d+)\.png$', path)
    target = 'src/main/resources' + path
    os.makedirs(os.path.dirname(target), exist_ok=True)
    with open(target, 'wb') as f:
        f.write(png(int(m.group(1)) if m else 16))
