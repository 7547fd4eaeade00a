/*
 * Builds a seeded, repeatable list of per-turn block packs and serves them one at a time. reset()
 * reseeds the shared Random and rebuilds the list, so the same seed always yields the same packs.
 * createPackList sizes number blocks by weight, adds wall blocks coded as summation + 1, shuffles
 * them, splits them unevenly across turns and scatters each turn's share over a size-by-size grid.
 * The cursor `current` is moved by getCurrent and skipCurrent and read by the peek and has
 * methods. The obstacle helpers draw from the same Random, so calling them changes every later
 * random draw.
 */
package contest.game;

import contest.game.enums.GamePack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class GamePackGenerator {

  /**
   * Index of the pack the next getCurrent call returns; it is zero after reset.
   */
  private int current = 0;
  protected List<GamePack> list = new ArrayList<>();

  /**
   * Cell of the most recent block that the single-block addObstacleRandom turned into a wall.
   */
  private int lastPutX = 0;
  private int lastPutY = 0;

  protected long seed;
  protected int maxTurn;
  protected int summation;
  protected Random random;
  private int size;
  private double blockRatio;
  private int wallBlockDistribution;
  private int[] numberBlockDistribution;

  /**
   * 乱数シードとパック生成の設定を受け取る
   */
  GamePackGenerator(long seed,
                    int maxTurn, int summation, int size, double blockRatio, int[] numberBlockDistribution, int wallBlockDistribution) {
    this.seed = seed;
    this.random = new Random(this.seed);
    this.size = size;
    this.maxTurn = maxTurn;
    this.summation = summation;
    this.blockRatio = blockRatio;

    this.wallBlockDistribution = wallBlockDistribution;
    this.numberBlockDistribution = numberBlockDistribution;
  }

  public void init() {
    reset();
  }

  public void reset() {
    current = 0;
    random.setSeed(seed);
    createPackList();
  }

  public void createPackList() {
    list.clear();

    // Slot n holds the weight of number n; slot 0 stays unused because numbers start at 1.
    int[] weightedNumbers = new int[summation];
    int totalNumberWeight = 0;

    for (int n = 1; n < summation; n++) {
      // Spreads the distribution entries evenly over the numbers 1..summation-1. For example,
      // summation 5 with 4 entries maps n = 1..4 to indexes 0..3.
      int index = (n - 1) * numberBlockDistribution.length / (summation - 1);
      int weight = numberBlockDistribution[index];
      weightedNumbers[n] = weight;
      totalNumberWeight += weight;
    }

    int totalWeight = totalNumberWeight + wallBlockDistribution;
    int totalCells = maxTurn * size * size;

    int regularBlockCount = 0;
    int[] blockCountsPerType = new int[summation];

    for (int n = 1; n < summation; n++) {
      // Each type's share of the cells is blockRatio * totalCells * weight / totalWeight,
      // truncated. The casts can make the final total a few blocks short of the exact ratio.
      int count = (int) (blockRatio * totalCells * weightedNumbers[n] / totalWeight);
      blockCountsPerType[n] = count;
      regularBlockCount += count;
    }

    int wallBlockCount = (int) (blockRatio * totalCells * wallBlockDistribution / totalWeight);
    int totalBlocks = regularBlockCount + wallBlockCount;

    int[] allBlocks = new int[totalBlocks];
    int index = 0;

    for (int n = 1; n < summation; n++) {
      for (int i = 0; i < blockCountsPerType[n]; i++) {
        allBlocks[index++] = n;
      }
    }

    for (int i = 0; i < wallBlockCount; i++) {
      // Wall blocks use summation + 1, the same code the obstacle methods write.
      allBlocks[index++] = summation + 1;
    }

    // Swaps each position i with a random index below i, drawing from the seeded Random so the
    // order is reproducible.
    for (int i = totalBlocks - 1; i >= 1; i--) {
      int swapIndex = random.nextInt(i);
      int temp = allBlocks[i];
      allBlocks[i] = allBlocks[swapIndex];
      allBlocks[swapIndex] = temp;
    }

    int[] blocksPerTurn = new int[maxTurn];
    int baseBlocksPerTurn = totalBlocks / maxTurn;
    int extraBlocks = totalBlocks % maxTurn;

    for (int i = 0; i < maxTurn; i++) {
      // Spreads the remainder over the first turns. For example, 23 blocks over 5 turns gives 5,
      // 5, 5, 4, 4 before the shuffle below.
      blocksPerTurn[i] = baseBlocksPerTurn + (i < extraBlocks ? 1 : 0);
    }

    for (int i = maxTurn - 1; i >= 1; i--) {
      int swapIndex = random.nextInt(i);
      int temp = blocksPerTurn[i];
      blocksPerTurn[i] = blocksPerTurn[swapIndex];
      blocksPerTurn[swapIndex] = temp;
    }

    int blockIndex = 0;
    int cellCount = size * size;
    int[] turnGrid = new int[cellCount];

    for (int t = 0; t < maxTurn; t++) {
      Arrays.fill(turnGrid, 0);

      // This turn's blocks fill the first cells, and the zeros after them mean empty. If
      // turnBlocks is greater than cellCount, the write runs past turnGrid.
      int turnBlocks = blocksPerTurn[t];
      for (int i = 0; i < turnBlocks; i++) {
        turnGrid[i] = allBlocks[blockIndex++];
      }

      // Shuffling the whole grid moves the leading blocks to random cells.
      for (int i = cellCount - 1; i >= 1; i--) {
        int swapIndex = random.nextInt(i);
        int temp = turnGrid[i];
        turnGrid[i] = turnGrid[swapIndex];
        turnGrid[swapIndex] = temp;
      }

      GamePack pack = new GamePack(size);
      for (int y = 0; y < size; y++) {
        for (int x = 0; x < size; x++) {
          int n = turnGrid[y * size + x];
          if (n > 0) {
            pack.add(y, x, n);
          }
        }
      }

      list.add(pack);
    }
  }

  /**
   * Reports whether exactly one wall was placed.
   */
  public boolean addObstacle(GamePack pack) {
    return addObstacle(pack, 1) == 1;
  }

  /**
   * PACKがNOT NULLなときのみ動かすこと
   */
  public int addObstacle(GamePack pack, int count) {
    int n = 0;
    if (pack != null) {
      // Fills from the last row upward and left to right in each row. Only cells where pack.add
      // succeeds are counted, so the result may be less than count.
      for (int y = pack.getSize() - 1; y >= 0 && count - n > 0; y--) {
        for (int x = 0; x < pack.getSize() && count - n > 0; x++) {
          if (pack.add(x, y, summation + 1)) {
            n++;
          }
        }
      }
    }
    return n;
  }

  public boolean addObstacleRandom(GamePack pack) {
    // An empty entry list makes nextInt throw, so the pack must already hold at least one block.
    int index = random.nextInt(pack.getList().size());
    // Choosing a cell that is already a wall adds nothing and returns false.
    if (pack.getList().get(index).num == summation + 1) {
      return false;
    }
    pack.getList().get(index).num = summation + 1;
    lastPutX = pack.getList().get(index).x;
    lastPutY = pack.getList().get(index).y;

    return true;
  }

  /**
   * もしpackがnullじゃないときだけ動かすこと
   */
  public int addObstacleRandom(GamePack pack, int count) {
    int n = 0;
    if (pack != null) {
      // val counts the cells still free. Each step places one wall at a random position among them
      // and then shrinks the range, so at most min(count, free cells) walls are placed.
      int val = pack.getSize() * pack.getSize() - pack.getList().size();
      while (val > 0 && count > 0) {
        pack.add(random.nextInt(val), summation + 1);
        val--;
        count--;
        n++;
      }
    }
    return n;
  }

  public GamePack getCurrent() {
    current++;
    // Returns the pack at the old cursor and moves past it.
    return new GamePack(list.get(current - 1));
  }

  public void skipCurrent() {
    current++;
  }

  public GamePack peekNext() {
    // Returns the stored pack itself, not a new GamePack wrapper, unlike peekCurrent.
    if (current + 1 < list.size())
      return list.get(current + 1);
    else
      return null;
  }

  public GamePack peekCurrent() {
    if (current < list.size())
      return new GamePack(list.get(current));
    else
      return null;
  }

  public GamePack peekLast() {
    // Returns the pack last handed out by getCurrent or skipped by skipCurrent, or null before the
    // first call.
    if (current - 1 < list.size() && current - 1 >= 0)
      return list.get(current - 1);
    else
      return null;
  }

  public boolean hasNext() {
    return current + 1 < list.size();
  }

  public boolean hasCurrent() {
    return current < list.size();
  }

  public String toString() {
    StringBuffer ss = new StringBuffer();
    // Assumes the list holds maxTurn packs, which createPackList guarantees.
    for (int i = 0; i < maxTurn; i++) {
      ss.append(list.get(i).toString());
    }
    return ss.toString();
  }

  public int getLastPutX() {
    return lastPutX;
  }

  public int getLastPutY() {
    return lastPutY;
  }

  public int getRest() {
    // Turns left, counting the one at the cursor.
    return maxTurn - current;
  }

}
