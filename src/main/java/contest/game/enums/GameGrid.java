package contest.game.enums;

import contest.game.GameConst;

@SuppressWarnings("ALL")
public class GameGrid implements Cloneable{

	public GameGrid(int num) {
		this.num = num;
		chainErasedCount = 0;
		erasedBySkill = false;
		this.willFall = false;
		this.willExplode = false;
	}

	public void reset() {
		this.num=0;
		chainErasedCount = 0;
		erasedBySkill = false;
		this.willFall = false;
		this.willExplode = false;
	}

//	Erase the cell
	public void erase() {
		reset();
	}

	public GameGrid clone() {
		GameGrid ret=null;
		try {
			ret=(GameGrid) super.clone();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

//	True when the cell will be erased, false otherwise
	public boolean getWillErased() {
        // A cell counts as erased once any chain has counted it or a skill has marked it.
        return chainErasedCount > 0 || erasedBySkill;
    }

	public int getChainErasedCount() {
		return chainErasedCount;
	}

//	Set a flag that it needs to be removed
	public void setErasedBySkill() {
		erasedBySkill = true;
	}

	public boolean getErasedBySkill() {
		return erasedBySkill;
	}

//	Set a flag to explode
	public void setWillExplode() {
		willExplode = true;
	}

	public boolean getWillExplode() {
		return willExplode;
	}

//	Reset the flag for whether it needs to be removed
	public void resetErasedFlag() {
		chainErasedCount = 0;
		erasedBySkill = false;
	}
//	Count one more chain erasure of this cell
	public void increaseErasedCount() {
		chainErasedCount++;
	}

//	Empty
	public boolean isEmpty() {
		return num==0;
	}

//	Bomb
	public boolean isExplosive() {
		// 5 also falls in 1..10, so a bomb is both explosive and erasable.
		return num==GameConst.EXPLOSIVE_NUMBER;
	}

//	wall
	public boolean isWall() {
		// Values above 10 are walls, which isErasable excludes, so walls never clear.
		return num>GameConst.TARGET_NUMBER;
	}

//	Determine if there are any blocks in the cell
	public boolean isBlock() {
		return num>0;
	}

//	Determine if the block can be erased on the cell
	public boolean isErasable(){
		// Erasable values run 1 to 10; 0 is empty.
		return 0<num && num<=GameConst.TARGET_NUMBER;
	}


	public int num;
	private int chainErasedCount;
	private boolean erasedBySkill;
	private boolean willExplode;
	public boolean willFall;
}
