/*
 * Returns whole hours from lhs to rhs, with a null date counted as time zero.
 */
package io.smooch.ui.util;

import java.util.Date;

public final class DateUtils 
{
    public static long hoursBetween(Date lhs, Date rhs)
    {
        long lhsTime = (lhs != null) ? lhs.getTime() : 0;
        long rhsTime = (rhs != null) ? rhs.getTime() : 0;
        
        // Division truncates toward zero: 90 minutes gives 1, and minus 90 minutes gives -1.
        return (rhsTime - lhsTime) / 1000 / 60 / 60;
    }
}
