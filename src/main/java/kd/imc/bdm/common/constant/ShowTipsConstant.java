package kd.imc.bdm.common.constant;

/**
 * 提示信息
 */
public class ShowTipsConstant {

    /** 参数：税号 */
    public static final String TAXNO_UN_AUTH = "税号%s没有开票权限";
}
