package com.calleto.core.kit;

/**
 * 数据类型辅助类，特别是int,long,double等
 * 
 */
public class NumKit {
	
	private NumKit(){}
	
	
	/**
	 * int 左边补零，右对齐
	 * 
	 * @param num
	 * @param fixedLength
	 * @return
	 */
	public static String format0Right(int num, int fixedLength){

		// A width below 1 is raised to 1 so the pattern always has a valid width. Longer numbers
		// are not cut: 12345 at width 4 stays "12345".
		String format =  "%0" + (fixedLength < 1? 1 : fixedLength) + "d";
		
		return String.format(format, num);
	}
	
	/**
	 * long 左边补零，右对齐
	 * 
	 * @param num
	 * @param fixedLength
	 * @return
	 */
	public static String format0Right(long num, int fixedLength){

		String format =  "%0" + (fixedLength < 1? 1 : fixedLength) + "d";
		
		return String.format(format, num);
	}
	
	/**
	 * double 左边补零，右对齐
	 * 
	 * fixedLength为包含小数点在内的总宽度
	 * <ul>
	 * <li>
	 * num : 12.5, fixedLength: 6, precision: 2 => 012.50
	 * </li>
	 * </ul>
	 * 
	 * 
	 * @param d
	 * @param fixedLength
	 * @param precision
	 * @return
	 */
	public static String format0Right(double d, int fixedLength, int precision){

		// A precision below 0 becomes 0. For example, 123.0345 with width 5 and precision 2 gives
		// "123.03", which is wider than 5.
		String format =  "%0" + (fixedLength < 1? 1 : fixedLength) 
				+ "." + (precision < 0? 0 : precision) + "f";
		
		return String.format(format, d);
	}
	
	
	public static void main(String[] args) {
		System.out.println(format0Right(12, 4));
		System.out.println(format0Right(123l, 6));
		System.out.println(format0Right(123.0345, 5, 2));
	}
}
