package cn.sellaria.mall.chat.ui.sports.passometer.entity;

/**
 * 计数包含类
 *
 */
public class StepEntity {

    /**
     * Date key for the record; StepService looks records up with StepDateUtils.getCurrentDate(), so
     * the same format must be used here.
     */
    private String curDate; // 日期
    /**
     * Held as text; StepService reads it back with Integer.parseInt, so it must be a decimal
     * integer.
     */
    private String steps; // 步数

    public StepEntity() {
    }

    public StepEntity(String curDate, String steps) {
        this.curDate = curDate;
        this.steps = steps;
    }

    public String getCurDate() {
        return curDate;
    }

    public void setCurDate(String curDate) {
        this.curDate = curDate;
    }

    public String getSteps() {
        return steps;
    }

    public void setSteps(String steps) {
        this.steps = steps;
    }

    @Override
    public String toString() {
        return "StepEntity{" +
                "curDate='" + curDate + '\'' +
                ", steps=" + steps +
                '}';
    }
}
