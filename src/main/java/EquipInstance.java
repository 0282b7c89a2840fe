/**
 * Equipment item with its own level and cumulative experience threshold; wear adds experience and
 * may climb several levels in one call. From level 1 with 52 needed, adding 60 experience reaches
 * level 2 and raises the threshold by 13*3*3 to 169.
 */
public final class EquipInstance {
    public short id;
    public short level = 1;
    public int exp = 0;
    public int expToNext = 52; // 累计阈值，与 HeroLevel 相同：每升一级增加 13 * (level + 1) * (level + 1)

    // 使用成长：n 点熟练度，够了就升级
    public final void wear(int n) {
        this.exp += n;
        boolean leveled = false;
        while (this.exp >= this.expToNext) {
            this.level++;
            this.expToNext += 13 * (this.level + 1) * (this.level + 1);
            leveled = true;
        }
        if (leveled)
            GameCanvas.instance.showAlert(EquipTable.names[this.id - 1] + "升到" + this.level + "级了", false);
    }

    // 卖价：表中价格乘以级别
    public final int getSellPrice() {
        return EquipTable.sellPrices[this.id - 1] * this.level;
    }
}
