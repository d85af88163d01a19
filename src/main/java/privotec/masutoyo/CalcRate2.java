package privotec.masutoyo;

public class CalcRate2 {

    static int calc_rate(double shiyo, String area){

        // 超過量計算
        int doflag;
        int drate;

        int ww=Integer.parseInt(area);

        if (shiyo < 0.0) return 0;

        double[] grate = ConfOpt.mapGTanka.get(ww);
        double[] garyrate = ConfOpt.mapGRateAry.get(ww);

        // 税計算と丸め処理
        if (ConfOpt.ground == 1) doflag = 1;  // 全地区１０円まるめ
        else doflag = 0;
        if (ConfOpt.ground == 2) doflag = ConfOpt.geach_round[ww]; // 地区別１０円まるめ

        if (ConfOpt.ground2 == 1) drate = 1;
        else drate = 0;
        if (ConfOpt.ground2 == 2) drate = ConfOpt.geach_round2[ww];

        double ryokin = 0.0;
        ryokin += ConfOpt.gkihon[ww];

        int ggcnt = garyrate.length - 1;

        double gg1 = 0, gg3, dzan = 0;
        if (ggcnt != 0) {
            for (int i = 1; i <= ggcnt; i++) {
                dzan = shiyo - (double) (garyrate[i] - garyrate[i - 1]);
                if (dzan > 0.0) {
                    gg1 = (garyrate[i] - garyrate[i - 1]) * grate[i - 1];
                    ryokin =ryokin+ gg1;
                } else {
                    gg1 = shiyo * grate[i - 1];
                    ryokin = ryokin+gg1;
                    break;
                }
                shiyo = dzan;
            }
            if (dzan > 0.0) {
                gg3 = dzan * grate[ggcnt];
                ryokin = ryokin+gg3;
            }
        } else {
            gg3 = shiyo * grate[0];
            ryokin = ryokin+gg3;
        }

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
