/*
 * Draws random indices in 0..n-1 by binary search over cumulative triangular or square-pyramidal
 * sums; both return 0 when n is below 2.
 */
package online;

import java.util.Random;

public class RandomUtil {
	
	// 0~n-1　線形分布 nは正の整数
	public static final int linear(Random r,int n) {
		if(n<2) return 0;
		// With n=3, l=6; a draw of a=2 narrows y from 3 to 2, so 1 is returned.
		int l = n*(n+1)/2;
		
		int a = r.nextInt(l);
		// a<(n*(n+1)/2) を満たす最小のn
		
		int x = 0,y = n;
		while(x+1<y) {
			int m = (y+x)/2;
			if((m*(m+1)/2)>=a) y=m;
			else x=m;
		}
		return y-1;
	}
	
	public static final int quadratic(Random r,int n){
		if(n<2) return 0;
		long l = n-1;
		long a = Math.abs(r.nextLong())%(l*(l+1)*(2*l+1)/6);
		// a<n*(n+1)*(2*n+1)/6 を満たす最小のn
		
		long x = -1,y = n-1;
		while(x+1L<y) {
			long m = (y+x)/2;
			if((m*(m+1)*(2*m+1)/6)>=a) y=m;
			else x=m;
		}
		return (int) y;
	}
	
}
