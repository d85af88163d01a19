/*
 * Applies CalcRate's tiered charge to the g-prefixed tables, flags and basic charges in ConfOpt:
 * basic charge, each tier's width times its price, overflow past the last bound at the last price,
 * times ConfOpt.tax, then rounding chosen by ground and ground2.
 */
package privotec.masutoyo;

public class CalcRate2 {

    /**
     * Preconditions match CalcRate: rank must parse and key mapGTanka and mapGRateAry, and gtanka
     * needs an entry for every bound in garyrate; negative usage returns 0.
     */
    static int calc_rate(double shiyo, String rank){

        // 超過量計算
        int doflag;
        int drate;

        int idx=Integer.parseInt(rank);

        if (shiyo < 0.0) return 0;

        double[] gtanka = ConfOpt.mapGTanka.get(idx);
        double[] garyrate = ConfOpt.mapGRateAry.get(idx);

        // 税計算と丸め処理
        if (ConfOpt.ground == 1) doflag = 1;  // 全地区１０円まるめ
        else doflag = 0;
        // ground 1 rounds to 10 yen everywhere, 2 takes the per-rank geach_round flag, anything
        // else rounds to 1 yen; ground2 picks half-up (1) or downward rounding the same way.
        if (ConfOpt.ground == 2) doflag = ConfOpt.geach_round[idx]; // 地区別１０円まるめ

        if (ConfOpt.ground2 == 1) drate = 1;
        else drate = 0;
        if (ConfOpt.ground2 == 2) drate = ConfOpt.geach_round2[idx];

        double ryokin = 0.0;
        ryokin += ConfOpt.gkihon[idx];

        int cnt = garyrate.length - 1;

        double zan = 0;
        if (cnt != 0) {
            for (int i = 1; i <= cnt; i++) {
                // Usage equal to a tier's width gives zan 0, which takes the else branch, charges
                // the full width and stops with no overflow charge. Example: bounds {0,10}, usage
                // 10 adds 10 * gtanka[0].
                zan = shiyo - (garyrate[i] - garyrate[i - 1]);
                if (zan > 0.0) {
                    ryokin += (garyrate[i] - garyrate[i - 1]) * gtanka[i - 1];
                } else {
                    ryokin += shiyo * gtanka[i - 1];
                    break;
                }
                shiyo = zan;
            }
            if (zan > 0.0) {
                ryokin += zan * gtanka[cnt];
            }
        } else {
            ryokin += shiyo * gtanka[0];
        }

        // Uses the same ConfOpt.tax as CalcRate; no g-prefixed tax exists.
        ryokin = ryokin * ConfOpt.tax;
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

        return (int)ryokin;
    }
}
