/*
 * Tracks a skill gauge held within 0..100. update adds 8 after a turn with any chain and subtracts
 * 12 + 2 × chains when the removed chain count reaches 3. useSkill empties the gauge once it
 * reaches 80.
 */
package contest.game;

public class SkillGauge implements Cloneable {

	private int gauge;
	private static final int gaugeThreshold = 80;
	private final int increment = 8;
	private final int decrementConst = 12;
	// 連鎖を消したときにゲージを減らすよ
	private final int decrementChainCoeff = 2;
	private final int decrementChainThreshold = 3;


	public SkillGauge(){
		gauge = 0;
	}

	//gaugeを整数値で指定して増やさせるときに使う
	private void increaseSkillGauge(int set){
		gauge += set;
		if(gauge > 100)
			gauge = 100;
	}

	public void increaseSkillGauge(){
		increaseSkillGauge(increment);
	}

	//gaugeを整数値で指定して減らさせるときに使う
	private void _decreaseSkillGauge(int set){
		gauge -= set;
		if(gauge < 0)
			gauge = 0;
	}

	public void decreaseSkillGauge(int chains){
		if(chains >= decrementChainThreshold)
			_decreaseSkillGauge(decrementConst + decrementChainCoeff * chains);
	}

	private void resetSkillGauge(){
		gauge = 0;
	}

	public int getSkillValueInPoints(){
		return gauge;
	}

	// 0.0-1.0に正規化したもの
	public double getSkillGaugeValue(){
		return gauge / 100.0;
	}

	public static double getThreshold(){
		return gaugeThreshold / 100.0;
	}

	public boolean isAvailable(){
		if(this.gauge>=gaugeThreshold)
			return true;
		else
			return false;
	}

	// スキル発動時に呼ぶ
	public boolean useSkill(){
		// Returns false and leaves the gauge unchanged when it is below 80.
		boolean ret = this.isAvailable();
		if(ret)
			this.resetSkillGauge();
		return ret;
	}


	// スキルゲージの増減
	public void update(int turnChain, int turnDecreaseChainNum){
		// Gain comes before loss: from 50, with a chain and a removed count of 4, the gauge goes
		// to 58 and then to 58 - 20 = 38.
		if(turnChain > 0){
			this.increaseSkillGauge();
		}
		decreaseSkillGauge(turnDecreaseChainNum);
	}

	@Override
	public SkillGauge clone(){
		SkillGauge sk = null;
		try{
			// A shallow copy suffices because every field is a primitive.
			sk = (SkillGauge)super.clone();
		}catch(Exception e){
			e.printStackTrace();
		}
		return sk;
	}

}
