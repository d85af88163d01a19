/*
 * Computes one water charge from usage and a rate rank: the rank's basic charge plus tiered volume
 * charges from ConfOpt tables, multiplied by ConfOpt.tax, then rounded to 10 yen or 1 yen, half-up
 * or down, as ConfOpt's rounding settings choose.
 */
package privotec.masutoyo;

public class CalcRate {

    /**
     * rank must be a decimal integer that keys mapTanka, mapRateAry and the per-index arrays, and
     * tanka needs an entry for every bound in aryrate. Negative usage returns 0, without even the
     * basic charge.
     */
    static int calc_rate(double shiyo, String rank){
        // 超過料金額計算
        int idx=Integer.parseInt(rank);

        int doflag;
        int drate;

        if (shiyo < 0.0) return 0;

        double[] tanka = ConfOpt.mapTanka.get(idx);
        double[] aryrate = ConfOpt.mapRateAry.get(idx);

        // 税計算と丸め処理
        if (ConfOpt.round == 1) doflag = 1;  // 全地区１０円まるめ
        else doflag = 0;
        if (ConfOpt.round == 2) doflag = ConfOpt.each_round[idx]; // 地区別１０円まるめ

        if (ConfOpt.round2 == 1) drate = 1;
        else drate = 0;
        if (ConfOpt.round2 == 2) drate = ConfOpt.each_round2[idx];

        double ryokin = 0.0;
        ryokin += ConfOpt.kihon[idx];

        // aryrate holds cumulative tier bounds; tier i is aryrate[i] - aryrate[i-1] wide at
        // tanka[i-1], and usage past the last bound costs tanka[cnt]. Example: bounds {0,10,20},
        // prices {100,150,200}, usage 25, basic 1000 give 1000 + 1000 + 1500 + 5*200 = 4500.
        int cnt = aryrate.length - 1;

        double zan = 0;

        if (cnt != 0) {
            for (int i = 1; i <= cnt; i++) {
                zan = shiyo - (aryrate[i] - aryrate[i - 1]);
                if (zan > 0.0) {
                    ryokin += (aryrate[i] - aryrate[i - 1]) * tanka[i - 1];
                } else {
                    ryokin += shiyo * tanka[i - 1];
                    break;
                }
                shiyo = zan;
            }
            // zan is positive here only when every tier was filled, because a break leaves it at
            // zero or below.
            if (zan > 0.0) {
                ryokin += zan * tanka[cnt];
            }
        } else {
            ryokin += shiyo * tanka[0];
        }

        // 税計算とまるめ処理
        ryokin = ryokin * ConfOpt.tax;
        // Example for 4957: 10-yen half-up gives 4960, 10-yen down 4950, 1-yen either way 4957.
        if (doflag == 1) {
            if (drate == 1)
                ryokin = Math.floor((ryokin + 5) / 10) * 10;
            else
                ryokin = Math.floor(ryokin / 10) * 10;
        } else {
            if (drate == 1)
                ryokin = Math.floor(ryokin + 0.5);
            else
                ryokin = Math.floor(ryokin);
        }
        return (int)ryokin ;
    }
}
