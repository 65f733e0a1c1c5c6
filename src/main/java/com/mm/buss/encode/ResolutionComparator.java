/*
 * Orders resolution names by pixel area, largest first, using PAL sizes from ResolutionTransform;
 * each element must be a String that is a table name or has the form "W*H".
 */
package com.mm.buss.encode;

import java.util.Comparator;

public class ResolutionComparator implements Comparator<Object> {

	@Override
	public int compare(Object lhs, Object rhs) {
		int []lhsArray =  ResolutionTransform.GetWidthHeight((String) lhs, 0);
		int []rhsArray =  ResolutionTransform.GetWidthHeight((String) rhs, 0);
		int lhsSize = lhsArray[0] * lhsArray[1];
		int rhsSize = rhsArray[0] * rhsArray[1];

		return lhsSize > rhsSize ? -1 : (lhsSize == rhsSize ? 0 : 1);
	}

}
