package com.nd.android.fengshui.dbreposit;

public class UpGradeDB {
    private static UpGradeDB obj = null;

    /**
     * 得到本类实例
     *
     * @return UpGradeDB 实例
     */
    public static UpGradeDB GetInstance() {
        if (obj == null) {
            obj = new UpGradeDB();
        }

        return obj;
    }

    /**
     * 升级数据库（当前无升级操作）
     *
     * @param oldVersion int 旧版本号
     * @return int 始终为0
     */
    public int UpGrade(int oldVersion) {
        return 0;
    }
}
