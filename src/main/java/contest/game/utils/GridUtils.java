/*
 * Answers questions about a two-dimensional array of GameGrid cells: how many are marked for
 * erasure, or for erasure by skill, the total of their chain erase counts, whether nothing will
 * erase, and how high blocks reach. Each grid-wide query goes through the private stream helper,
 * which flattens the rows into one stream.
 */
package contest.game.utils;

import contest.game.enums.GameGrid;

import java.util.Arrays;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * GridUtilsクラス
 */
public class GridUtils {

	/* ユーティリティ エリア */

	private static Stream<GameGrid> stream(final GameGrid[][] pGrids) {
		// Flattens row by row, so cells are visited in row-major order; an empty outer array gives
		// an empty stream, and every count is then 0.
		return Arrays.stream(pGrids).flatMap(Arrays::stream);
	}

	private static int countFiltered(final GameGrid[][] pGrids, final Predicate<GameGrid> pPredicate) {
		return (int)stream(pGrids).filter(pPredicate).count();
	}

	/**
	 * Counts the cells the predicate rejects, so it is the complement of countFiltered for the
	 * same predicate.
	 */
	private static int countExcluded(final GameGrid[][] pGrids, final Predicate<GameGrid> pPredicate) {
		return (int)stream(pGrids).filter((g) -> !pPredicate.test(g)).count();
	}

	private static int sum(final GameGrid[][] pGrids, final ToIntFunction<GameGrid> pIntTransformer) {
		return stream(pGrids).mapToInt(pIntTransformer).sum();
	}

	public static int countWillErased(final GameGrid[][] pGrids) {
		return countFiltered(pGrids, GameGrid::getWillErased);
	}

	public static int countWillErasedBySkill(final GameGrid[][] pGrids) {
		return countFiltered(pGrids, GameGrid::getErasedBySkill);
	}

	public static int sumEraseCount(final GameGrid[][] pGrids) {
		return sum(pGrids, GameGrid::getChainErasedCount);
	}

	public static boolean willNotErase(final GameGrid[][] pGrids) {
		// Also true for a grid with no cells, because noneMatch on an empty stream returns true.
		return stream(pGrids).noneMatch(GameGrid::getWillErased);
	}

	public static boolean isEmptyLine(final GameGrid[] pGrids) {
		// A row of length zero also counts as empty.
		return Arrays.stream(pGrids).noneMatch(GameGrid::isBlock);
	}

	public static int height(final GameGrid[][] pGrids) {
		// Gives the highest row index that holds a block, plus one, measured from row 0: blocks
		// only in rows 0 and 3 give 4, and no block at all gives 0.
		return IntStream.range(0, pGrids.length)
			.filter((i) -> !isEmptyLine(pGrids[i]))
			.max().orElse(-1) + 1;
	}

}
