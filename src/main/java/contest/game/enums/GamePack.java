package contest.game.enums;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class GamePack{
	private int size;
	private List<GameBlock>list;
	private int sendInt[][];


	public GamePack(int size){
		this.size=size;
		list=new ArrayList<>();
		sendInt=new int[this.size][this.size];
	}

	public GamePack(GamePack copy) {
		this.size=copy.getSize();
		list=new ArrayList<>();
		sendInt=new int[size][size];
		// New blocks are built from the copy's values, so rotating this pack leaves the source's
		// blocks unmoved.
		for (GameBlock t : copy.list) {
			this.add(t.x,t.y,t.num);
		}
	}

//	Pass in a block of coordinates and numbers in a square and add them to the GamePack
	public boolean add(int x,int y,int num) {
		// A second block at an existing coordinate is refused with false; bounds are not checked.
		for (GameBlock t : list) {
			if(t.x==x && t.y==y) {
				return false;
			}
		}
		list.add(new GameBlock(x,y,num));
		return true;
	}

	public int getSize() {
		return size;
	}

//	Put a block into the idx-th empty cell of the square
	public boolean add(int idx,int num) {
		// The grid is rebuilt from the list on each call and indexed [y][x].
		for(int i=0;i<size;i++)for(int j=0;j<size;j++)sendInt[i][j]=0;
		for(GameBlock t:list)sendInt[t.y][t.x]=t.num;
		int cnt=0;
        // Empty cells are counted row by row from y = 0, so idx 0 is the first free cell with the
        // lowest y, then the lowest x; false when idx is not below the free-cell count.
        for(int i = 0; i < size; i++)for(int j = 0; j < size; j++) {
			if(sendInt[i][j]==0) {
				if(cnt==idx) {
					sendInt[i][j]=num;
					list.add(new GameBlock(j,i,num));
					return true;
				}else {
					cnt++;
				}
			}
		}
		return false;
	}

	public void rotate(int n) {
		for (GameBlock t : list) {
			t.rotate(n, size);
		}
	}

	public boolean check(int b,int size) {
		for (GameBlock t : list) {
			if (!t.check(b, size)) {
				return false;
			}
		}
		return true;
	}

	public List<GameBlock> getList(){
		return list;
	}

//	Convert a block of coordinates and numbers in a square to the format used in the match and return it
	public String toString() {
		for(int i=0;i<size;i++)for(int j=0;j<size;j++)sendInt[i][j]=0;
		for(GameBlock t:list)sendInt[t.y][t.x]=t.num;
		StringBuffer sb=new StringBuffer();
		// Rows print from y = size-1 down to 0. For size 2 with one block 3 at (0,0), the result
		// is "0 0\n3 0\nEND\n".
		for(int i=size-1;i>=0;i--)for(int j=0;j<size;j++){
			String str=(j==size-1 ? "\n" : " ");
			sb.append(String.valueOf(sendInt[i][j]+str));
		}
		sb.append("END\n");
		return sb.toString();
	}

	public void debugDraw(Graphics g) {
		// Draws sendInt as left by the last add(idx, num) or toString call.
		for(int i=size-1;i>=0;i--)for(int j=0;j<size;j++){
			String str=(sendInt[i][j] < 10 ? "  " : " ");
			g.drawString(String.valueOf(sendInt[i][j]+str),400+j*16,100+i*16);
		}
	}
}
