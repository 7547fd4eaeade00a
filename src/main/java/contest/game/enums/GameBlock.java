/*
 * Stores one block's x, y and number within a square of side size.
 */
package contest.game.enums;

@SuppressWarnings("ALL")
public class GameBlock{

	GameBlock(int x,int y,int num){
		this.x=x;
		this.y=y;
		this.num=num;
	}

	public void rotate(int n,int size) {
		n%=4;
		if(n==1) {
			int tp=x;
			x=y;
			// With size 3, one turn moves (0,0) to (0,2).
			y=size-1-tp;
		}
		if(n==2) {
			x=size-x-1;
			y=size-y-1;
		}
		if(n==3) {
			int tp=x;
			x=size-1-y;
			y=tp;
		}

	}

	public boolean check(int b,int size) {
		if(0<=x+b && x+b<size)return true;
		else return false;
	}

	public int x;
	public int y;
	public int num;

}
