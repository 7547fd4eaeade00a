# 提出チェックのテスト用AI: 今のパックの置き方のうち、連鎖が多く低く積めるものを選ぶ
import sys
print("chain", flush=True)
packs = []
for _ in range(500):
    top, bottom = sys.stdin.readline().split(), sys.stdin.readline().split()
    sys.stdin.readline()
    packs.append({(x, y): int(v) for y, row in ((1, top), (0, bottom)) for x, v in enumerate(row) if v != "0"})

def rotate(pack, n):
    for _ in range(n):
        pack = {(y, 1 - x): v for (x, y), v in pack.items()}
    return pack

def settle(cols):
    chains = 0
    while True:
        gone = set()
        for x in range(10):
            for y, v in enumerate(cols[x]):
                for dx, dy in ((0, 1), (1, -1), (1, 0), (1, 1)):
                    nx, ny = x + dx, y + dy
                    if 0 <= nx < 10 and 0 <= ny < len(cols[nx]) and v + cols[nx][ny] == 10:
                        gone |= {(x, y), (nx, ny)}
        if not gone:
            return chains
        chains += 1
        for x in range(10):
            cols[x] = [v for y, v in enumerate(cols[x]) if (x, y) not in gone]

turn = 0
while True:
    block = [sys.stdin.readline() for _ in range(43)]
    if not block[-1]:
        break
    rows = [list(map(int, line.split())) for line in block[5:21]][::-1]
    best = None
    for rot in range(4):
        pack = rotate(packs[turn], rot)
        for pos in range(-1, 10):
            if any(not 0 <= pos + x < 10 for x, y in pack):
                continue
            cols = [[rows[y][x] for y in range(16) if rows[y][x]] for x in range(10)]
            for (x, y), v in sorted(pack.items(), key=lambda b: b[0][1]):
                cols[pos + x].append(v)
            chains = settle(cols)
            key = (max(len(c) for c in cols) < 16, chains, -max(len(c) for c in cols))
            if best is None or key > best[0]:
                best = (key, pos, rot)
    turn += 1
    print(best[1], best[2], flush=True)
