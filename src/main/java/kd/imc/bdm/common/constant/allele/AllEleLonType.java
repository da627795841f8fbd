package kd.imc.bdm.common.constant.allele;

/**
 * 数电电子税局登录方式
 */
public class AllEleLonType {

    /** 自动登录 */
    public static final Integer AUTO_LOGIN = 1;
}
