package app.utils;

import java.math.BigDecimal;

public class XulyDouble {

    // ham nay lam tron double (ROUND_HALF_UP):
    //goc: double can lam tron,
    //do chinh xac: so chu so ke tu dau cham
    public static double roundDouble(double goc, int doChinhxac){
        // Rounds the exact binary value, so 2.675 at scale 2 gives 2.67.
        return new BigDecimal(goc).setScale(doChinhxac, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

}
