/*
 * Records, for two indexed slots, the frame at which the item was taken and an end frame, then
 * rescales the earliest take onto another frame count. Each slot is filled by getItem and
 * setEndTime, and getGetFrame counts a slot only if both have been called with an end frame above
 * zero.
 */
package contest.game.visual.model;

import java.util.Arrays;

/**
 * アイテムモデル
 *
 */
public class VisualItem {
    /**
     * Arrays are indexed by slot 0 or 1; any other index throws ArrayIndexOutOfBoundsException.
     */
    private int[] getTime = new int[2];
    private int[] endTime = new int[2];
    private boolean[] isGetFlag = new boolean[2];

    public VisualItem(){
        Arrays.fill(isGetFlag, false);
    }

    public boolean isGet(){
        boolean r = false;
        for(int i = 0; i < 2; i++){
            if(isGetFlag[i]){
                r = true;
                break;
            }
        }
        return r;
    }

    public void getItem(int frame, int index){
        getTime[index] = frame;
        isGetFlag[index] = true;
    }

    public void setEndTime(int frame, int index){
        endTime[index] = frame;
    }

    /**
     * @param frame 元のフレーム数
     */
    public int getGetFrame(int frame){
        int r = Integer.MAX_VALUE;
        for(int i = 0; i < 2; i++){
            if(isGetFlag[i] && endTime[i] > 0){
                // Integer scaling with the multiplication done first, e.g. frame 100, taken at 30,
                // end 60 gives 100*30/60 = 50.
                int temp = frame * getTime[i] / endTime[i];
                if(r > temp){
                    r = temp;
                }
            }
        }
        // Integer.MAX_VALUE when no slot qualifies.
        return r;
    }

}
