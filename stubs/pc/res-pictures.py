# PC stand-in: writes the plain placeholder pictures of the teaching and web resources in class.json (one colour each).
import json, os, struct, zlib

HERE = os.path.dirname(os.path.abspath(__file__))
W, H = 64, 48


def png(path, rgb):
    raw = b"".join(b"\0" + bytes(rgb) * W for _ in range(H))
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", W, H, 8, 2, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def gif(path, rgb):
    # 2-bit codes: clear (4) before every pixel keeps the code width at 3 bits; pixel index 0.
    bits, n, out = 0, 0, bytearray()
    for code in [4, 0] * (W * H) + [5]:
        bits |= code << n
        n += 3
        while n >= 8:
            out.append(bits & 0xFF)
            bits >>= 8
            n -= 8
    if n:
        out.append(bits)
    blocks = b"".join(bytes([len(out[i:i + 255])]) + out[i:i + 255] for i in range(0, len(out), 255))
    with open(path, "wb") as f:
        f.write(b"GIF89a" + struct.pack("<HHBBB", W, H, 0x80, 0, 0) + bytes(rgb) + b"\0\0\0"
                + b"," + struct.pack("<HHHHB", 0, 0, W, H, 0) + b"\x02" + blocks + b"\0;")


data = json.load(open(os.path.join(HERE, "data/class.json")))
files = []
for item in data["activities"] + data["netResources"]:
    files += item.get("pages", []) + item.get("screens", []) + ([item["file"]] if "file" in item else [])
for i, name in enumerate(dict.fromkeys(files)):
    rgb = ((37 * i + 60) % 200 + 40, (91 * i + 120) % 200 + 40, (53 * i + 180) % 200 + 40)
    target = os.path.join(HERE, "static", name)
    (gif if name.endswith(".gif") else png)(target, rgb)
    print(name)
