/**
 * Tracks one hero's level and cumulative experience. addExp keeps raising the level while exp
 * reaches the running threshold, then shows a single alert with the final level.
 */
public final class HeroLevel
{
    public short heroId;
    public short level = 1;
    public int exp = 0;
    public int expToNext = 52; // 累计经验阈值，每升一级增加 13 * (level + 1) * (level + 1)
    
    public final void addExp(int amount)
    {
        this.exp += amount;
        boolean leveled = false;
        while (this.exp >= this.expToNext)
        {
            this.level++;
            // Starting at level 1 with a threshold of 52, reaching 52 exp gives level 2 and a next
            // threshold of 52 + 13*9 = 169.
            this.expToNext += 13 * (this.level + 1) * (this.level + 1);
            leveled = true;
        }
        if (leveled)
            GameCanvas.instance.showAlert(SpiritData.names[this.heroId - 1] + "升到" + this.level + "级了", false);
    }
}
