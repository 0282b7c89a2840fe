/*
 * Runs one combat actor per instance, either the player (actorKind KIND_PLAYER) or an enemy
 * (KIND_ENEMY). updateBehavior starts the player's attacks or runs enemy AI. updatePhysics applies
 * knockback and gravity, and resolveGroundCollision snaps the feet onto the highest surface in
 * reach. checkHitCollisions applies damage through hurt, which can lead to reward and addExp, and
 * updateAnimation advances frames and state changes. Collision uses the current frame's rectangles
 * checked against static rectangle arrays in LinePathBuilder and enabled type-7 sprites on the
 * back layer. Per-role and per-equipment data come from 1-based table rows read through the at/row
 * helpers, and party, equipment and bonuses come from the statics in Game.
 */
import javax.microedition.lcdui.Graphics;

//战斗角色：主角(actorKind=1)和所有敌人(actorKind=2)
//stats: 0级别 1经验 2升级经验(累计) 3HP 4HP上限 5MP 6MP上限 7攻击 8防御 9敌人出手距离 10未用 11速度 12力量 13体质 14智力 15幸运
public final class EnemyActor extends SpriteController {
    public static final int hitCooldownBase = 16;
    //state的取值，也是role.txt act:行的下标(0为站立)
    public static final byte STATE_WALK = 1;
    public static final byte STATE_ATTACK_START = 2; //蹲下
    public static final byte STATE_ATTACK_END = 3; //蹲着
    public static final byte STATE_JUMP = 4; //上升
    public static final byte STATE_FALL = 5; //下落
    public static final byte STATE_DIE_START = 6;
    public static final byte STATE_DEAD = 7;

    private static final int GRAVITY = 1;
    private static final int MAX_FALL = 10;
    private static final int JUMP_SPEED = 10;
    /**
     * Also the pixel allowance at the bottom of the body that tryMoveBy ignores sideways and
     * findGround searches upward, so ledges up to this height can be walked onto.
     */
    private static final int STEP = 6; //能直接走上去的台阶高度
    /**
     * Sentinel returned by findGround when no surface is found; it is larger than any real y, so
     * any real top compares smaller.
     */
    private static final int NONE = 32767;
    /**
     * Fallback used by levelUp when Game.levelUpTable is missing or too short; the index order
     * matches the levelUp(0..7) calls in addExp.
     */
    private static final byte[] LEVEL_UP = {10, 5, 2, 1, 0, 0, 0, 0}; //每级增加: HP上限,MP上限,攻击,防御,力量,体质,智力,幸运

    public int[] stats;
    public byte state;
    public byte[] animSeqs;
    public byte[] frameSeqs;
    public short attackCooldownMax;
    public byte attackCount;
    public int lastHpShown;
    public int lastMpShown;
    public boolean isSummoning; //会飞
    public boolean isMoving; //主角攻击中
    public boolean hasPendingAttack;
    public boolean inTransform;
    public short transformId;
    private int formRole = 1; //当前身体用的角色行
    public boolean flashToggle; //受伤闪烁(无敌)中
    public boolean frozen;
    public boolean wearDisabled;
    /**
     * Set to 20 for the player and 6 for an enemy in hurt, and counted down by updateAnimation.
     */
    public int hitCooldown; //剩余无敌帧数
    public boolean aggressive = true; //false: 连按两下↓后短时间内穿过单向平台
    public long lastSeenTime;
    public boolean returnToPosPending;
    public short summonTargetX;
    public byte targetSide; //AI: 0不动 1巡逻 2追击 3原地守卫
    public short patrolMinX;
    public short patrolMaxX;
    public boolean canSummonEnemy; //死后复活
    public boolean spawnedProjectile;

    private int vy;
    private boolean onGround;
    private int knock;
    private boolean attacking;
    /**
     * Makes updateAnimation skip one advance after playAttack, so frame 0 of the attack is
     * actually shown.
     */
    private boolean fresh; //本帧刚出招，先不推进
    private byte strikesLeft;
    /**
     * Incremented once per strike, including each repeat of a double strike; an enemy compares it
     * with its own lastStrike so each strike damages it at most once.
     */
    private int strikeNo;
    private int lastStrike;
    private Animation bladeLib;
    private long lastAttackTime;
    private long deadTime;
    private Enemy thrown;

    //受伤闪烁时隔帧不画
    public void paint(Graphics g) {
        // Hidden when hitCooldown % 4 is 0 or 1: at 20 it is hidden, 19 and 18 are drawn, and 17
        // and 16 are hidden again, giving a two-on, two-off blink.
        if (flashToggle && hitCooldown > 0 && hitCooldown % 4 < 2) {
            return;
        }
        super.paint(g);
    }

    //攻击中的刀光，动作帧与身体相同
    public final void paintEffects(Graphics g) {
        int a = getAction();
        int f = getFrame();
        // The blade library must have the body's current action and frame, because it is indexed
        // with the same numbers; layer 2 is passed as the flip flag, the same value that
        // throwProjectile treats as facing left.
        if (attacking && bladeLib != null && a < bladeLib.frameCounts.length && f < bladeLib.frameCounts[a]) {
            bladeLib.draw(g, a, f, x, y, layer == 2);
        }
    }

    /**
     * Merges a list of x,y,w,h groups into one enclosing rectangle. A trailing group with fewer
     * than four values is ignored, and fewer than four values in total gives null. Example:
     * {0,0,10,10, 5,5,10,10} gives {0,0,15,15}.
     */
    public static short[] boundingBox(short[] r) {
        if (r == null || r.length < 4) {
            return null;
        }
        int x1 = r[0], y1 = r[1], x2 = r[0] + r[2], y2 = r[1] + r[3];
        for (int i = 4; i + 3 < r.length; i += 4) {
            x1 = Math.min(x1, r[i]);
            y1 = Math.min(y1, r[i + 1]);
            x2 = Math.max(x2, r[i] + r[i + 2]);
            y2 = Math.max(y2, r[i + 1] + r[i + 3]);
        }
        return new short[]{(short) x1, (short) y1, (short) (x2 - x1), (short) (y2 - y1)};
    }

    //flag为true时受地形阻挡(移动平台带动)
    public final void moveBy(int dx, int dy, boolean flag) {
        if (flag) {
            tryMoveBy(dx, dy);
        } else {
            x += dx;
            y += dy;
        }
    }

    //移动，被墙(方块和脚本障碍)挡住就走到墙边；不飞的角色身体底部STEP像素不算
    public final void tryMoveBy(int dx, int dy) {
        short[] b = boundingBox(getFrameData());
        if (b != null) {
            // A walking body taller than 2*STEP checks only its top b[3]-STEP pixels for walls. A
            // 40-pixel body checks 34, so a 6-pixel rise does not block it and
            // resolveGroundCollision then lifts it onto the rise.
            int h = !isSummoning && b[3] > 2 * STEP ? b[3] - STEP : b[3];
            // Shrinks dx one pixel at a time until the strip beside the body is free. The strip
            // starts at the right edge when moving right, or dx pixels left of the left edge when
            // moving left.
            while (dx != 0 && blocked(dx > 0 ? b[0] + b[2] : b[0] + dx, b[1], Math.abs(dx), h)) {
                dx += dx > 0 ? -1 : 1;
            }
            // The vertical strip is tested at the already-shortened horizontal offset, so the
            // order of the two loops matters for diagonal moves.
            while (dy != 0 && blocked(b[0] + dx, dy > 0 ? b[1] + b[3] : b[1] + dy, b[2], Math.abs(dy))) {
                dy += dy > 0 ? -1 : 1;
            }
        }
        x += dx;
        y += dy;
        clampToMap();
    }

    //起跳
    public final void updateState() {
        // A jump needs a walking, grounded and living actor; flying actors move vertically through
        // AI instead.
        if (isSummoning || !onGround || state >= STATE_DIE_START) {
            return;
        }
        vy = -JUMP_SPEED;
        onGround = false;
        state = STATE_JUMP;
        // During an attack the attack animation is kept, and only the state changes to jump.
        if (!attacking) {
            playState();
        }
    }

    public final void stopMove() {
        attacking = false;
        isMoving = false;
        hasPendingAttack = false;
        strikesLeft = 0;
        playState();
    }

    public final void addMp(int n) {
        // Clamped to the range 0..stats[6]; stats[3] is clamped the same way against stats[4] in
        // addHp.
        stats[5] = Math.max(0, Math.min(stats[6], stats[5] + n));
    }

    public final void addHp(int n) {
        stats[3] = Math.max(0, Math.min(stats[4], stats[3] + n));
    }

    //k: 0攻击 1防御 2力量 3体质 4智力 5幸运(至少1)；主角加上道具加成和装备
    public final int getStat(int k) {
        // Index 0 maps to stats[7], index 1 to stats[8], and indexes 2..5 map to stats[12..15].
        int v = k == 0 ? stats[7] : (k == 1 ? stats[8] : stats[10 + k]);
        if (actorKind == KIND_PLAYER) {
            if (k >= 2 && Game.statBonus != null && k - 2 < Game.statBonus.length) {
                v += Game.statBonus[k - 2];
            }
            for (int i = 0; Game.equipmentSlots != null && i < Game.equipmentSlots.length; i++) {
                EquipInstance e = Game.equipmentSlots[i];
                short[] ef = e != null ? row(EquipTable.effects, e.id) : null;
                if (ef != null && k < ef.length) {
                    // A positive equipment effect grows by level-1, so an effect of 3 at level 4
                    // adds 6; zero and negative effects are added unchanged.
                    v += ef[k] > 0 ? ef[k] + e.level - 1 : ef[k];
                }
            }
        }
        // Luck is floored at 1 so drop chances and similar values never fall below it.
        return k == 5 && v < 1 ? 1 : v;
    }

    public final int getAttackPower() {
        return getStat(0);
    }

    public final int getDefense() {
        return getStat(1);
    }

    //变成角色role；kind: 变身形态号(transformId)，按键处理按它决定形态能否出招/放魔法
    public final boolean transform(int role, int kind) {
        // role is a 1-based row into RoleTable.bodies. A dying or dead actor cannot transform.
        if (role < 1 || role > RoleTable.bodies.length || state >= STATE_DIE_START) {
            return false;
        }
        transformId = (short) kind;
        formRole = role;
        inTransform = true;
        setRole(role);
        return true;
    }

    public final void revertTransform() {
        if (!inTransform) {
            return;
        }
        inTransform = false;
        transformId = 0;
        formRole = 1;
        setRole(1);
    }

    private void setRole(int role) {
        // Both animation libraries are reloaded from the role's body, and the flags, vertical
        // speed and ground state are reset, so a transform always starts standing (or flying) with
        // no attack in progress.
        primaryAnim = ResourceCache.loadSpLib(RoleTable.bodies[role - 1], true, 2);
        secondaryAnim = ResourceCache.loadSpLib(RoleTable.bodies[role - 1], false, 2);
        animSeqs = RoleTable.acts[role - 1];
        isSummoning = RoleTable.fly[role - 1];
        attacking = false;
        isMoving = false;
        hasPendingAttack = false;
        vy = 0;
        onGround = true;
        // A dying or dead state is left unchanged so that a transform cannot revive the actor.
        if (state < STATE_DIE_START) {
            state = isSummoning ? STATE_WALK : 0;
        }
        playState();
    }

    public final void updateBehavior() {
        if (state >= STATE_DIE_START) {
            return;
        }
        if (actorKind == KIND_PLAYER) {
            GameCanvas2 game = GameCanvas.instance.game;
            // A queued attack always starts. A held attack (isMoving) restarts only while the game
            // grants player control; otherwise the held flag is dropped once the current attack
            // ends.
            if (hasPendingAttack || (isMoving && !attacking && game.playerControl)) {
                hasPendingAttack = false;
                isMoving = true;
                startAttack(game);
            } else if (isMoving && !attacking) {
                isMoving = false;
            }
        } else {
            enemyBehavior();
        }
    }

    //主角出招：武器equip.txt actId:行，空手和施法用role.txt attackAct:行，都按[站,蹲,空中]取；变身后按pendingSlot取变身角色的attackAct:行
    private void startAttack(GameCanvas2 game) {
        byte[] acts;
        int pick;
        int weapon = 0;
        if (inTransform) {
            acts = row(RoleTable.attackAct, formRole);
            // While transformed, the slot pending in the game picks the column in the form's
            // attackAct row instead of the stance.
            pick = game.pendingSlot;
            if (isSummoning) {
                state = 0; //飞行形态停下出招：不松键时按键处理会把飞行(STATE_WALK)的动作盖回来
            }
        } else {
            if (game.spellCastFlag) {
                game.spellCastFlag = false;
                // castSpell runs before the action is chosen; weapon stays 0, so the attack
                // animation falls back to the role's own attackAct row.
                castSpell(game);
            } else if (Game.equipmentSlots != null && Game.equipmentSlots[game.pendingSlot] != null) {
                weapon = Game.equipmentSlots[game.pendingSlot].id;
            }
            acts = weapon > 0 ? row(EquipTable.actIds, weapon) : row(RoleTable.attackAct, requiredId);
            // Column 1 is used while crouching, column 2 while jumping or falling, and column 0
            // otherwise; a row shorter than the chosen column falls back to column 0.
            pick = state == STATE_ATTACK_START || state == STATE_ATTACK_END ? 1 : (state == STATE_JUMP || state == STATE_FALL ? 2 : 0);
        }
        if (acts == null || acts.length == 0) {
            isMoving = false;
            return;
        }
        playAttack(acts[pick < acts.length ? pick : 0], weapon > 0 && Tools.containsShort(EquipTable.doubleAttack, weapon) ? 2 : 1);
        // Cleared first so that an unarmed strike or a weapon without blade light draws no blade
        // left over from an earlier weapon.
        bladeLib = null;
        if (weapon > 0 && at(EquipTable.bladelight, weapon) > 0) {
            bladeLib = ResourceCache.loadSpLib(EquipTable.bladelightLibs[at(EquipTable.bladelight, weapon) - 1], layer == 2, 0);
        }
    }

    private void playAttack(int action, int strikes) {
        setAction(action);
        resetFrame(0);
        attacking = true;
        fresh = true;
        strikesLeft = (byte) strikes;
        // A new strike number lets each enemy take damage from this strike once.
        strikeNo++;
    }

    //放出魔法栏(party[1])精灵的魔法，MP已由按键处理扣除；治疗精灵(effect:行>=7列)已由按键处理回血，不放
    private void castSpell(GameCanvas2 game) {
        HeroLevel spirit = Game.party != null ? Game.party[1] : null;
        String[] magic = spirit != null ? row(SpiritData.magicNames, spirit.heroId) : null;
        // magic needs at least 10 columns: 0 animation, 3 vx, 4 vy, 5 gravity, 6 flip, 7 loops, 8
        // lands on platforms, 9 frame interval. A spirit whose effect row has 7 or more columns
        // fires nothing here.
        if (magic == null || magic.length < 10 || SpiritData.effects[spirit.heroId - 1].length >= 7) {
            return;
        }
        // Any facing other than layer 3 is treated as left; the sprite is flipped only when column
        // 6 is "1" and the caster faces left.
        boolean left = layer != 3;
        boolean flip = magic[6].equals("1") && left;
        Enemy p = new Enemy();
        AnimPlayer anim = new AnimPlayer();
        anim.clip = ResourceCache.loadSpLib(magic[0], flip, 0);
        anim.flip = flip;
        p.sprite = anim;
        // For example, effect 10, spirit level 3 and intelligence 7 give 10 + 2 + 3 = 15 damage.
        p.damage = (short) (SpiritData.effects[spirit.heroId - 1][0] + spirit.level - 1 + getStat(4) / 2);
        p.attacksPlayer = false;
        p.hurtsEnemies = true;
        p.landsOnPlatform = magic[8].equals("1");
        p.loops = magic[7].equals("1");
        p.animInterval = Byte.parseByte(magic[9]);
        p.gravity = Byte.parseByte(magic[5]);
        p.velocityY = Byte.parseByte(magic[4]);
        p.velocityX = (byte) (Byte.parseByte(magic[3]) * (left ? -1 : 1));
        p.setPosition(x + (left ? -20 : 20), y);
        anim.setPosition(p.x, p.y);
        game.actorLayer.addWidget(p);
    }

    //敌人AI
    private void enemyBehavior() {
        // Once the thrown projectile is no longer visible, the enemy may throw again.
        if (thrown != null && !thrown.visible) {
            thrown = null;
            spawnedProjectile = false;
        }
        EnemyActor p = Game.player;
        // Enemies do nothing while attacking, while walking to a scripted target, while being
        // knocked back, when no player exists, or when targetSide is 0.
        if (attacking || returnToPosPending || knock != 0 || p == null || targetSide == 0) {
            return;
        }
        int dx = p.x - x;
        int adx = Math.abs(dx);
        int ady = Math.abs(p.y - y);
        // The enemy sees a living player who is within one screen width horizontally and half a
        // screen height vertically.
        boolean sees = p.state < STATE_DIE_START && adx < GameCanvas.instance.getWidth() && ady < GameCanvas.instance.getHeight() / 2;
        int speed = stats[11];
        int reach = stats[9] > 0 ? stats[9] : 40;
        int ox = x, oy = y;
        if (targetSide == 1) {
            // Reversed patrol bounds are swapped. Equal bounds become 48 pixels either side of the
            // current x; at x=200 the patrol runs from 152 to 248.
            if (patrolMinX > patrolMaxX) {
                short t = patrolMinX;
                patrolMinX = patrolMaxX;
                patrolMaxX = t;
            }
            if (patrolMinX == patrolMaxX) {
                patrolMinX = (short) (x - 48);
                patrolMaxX = (short) (x + 48);
            }
            if (layer == 3 && x >= patrolMaxX) {
                setState(2);
            } else if (layer != 3 && x <= patrolMinX) {
                setState(3);
            }
            tryMoveBy(layer == 3 ? speed : -speed, 0);
            // If the enemy did not move despite a positive speed, something blocked it, so it
            // turns.
            if (x == ox && speed > 0) {
                setState(layer == 3 ? 2 : 3); //撞墙掉头
            }
        } else if (sees) {
            setState(dx < 0 ? 2 : 3);
            if (targetSide == 2) {
                // The enemy approaches until it is within half its reach, and a step never
                // overshoots the player. With reach 40 it stops at 20 pixels. A flyer also moves
                // toward 20 pixels above the player, limited to speed per frame.
                int mx = adx > reach / 2 ? Math.min(speed, adx) * (dx < 0 ? -1 : 1) : 0;
                int my = isSummoning ? Math.max(-speed, Math.min(speed, p.y - 20 - y)) : 0;
                tryMoveBy(mx, my);
            }
        }
        if (onGround || isSummoning) {
            // Only grounded or flying actors switch between walk and stand, based on whether they
            // moved this frame, so falling actors keep the fall state.
            state = x != ox || y != oy ? STATE_WALK : 0;
        }
        long now = GameCanvas2.now();
        if (sees && now - lastAttackTime >= attackCooldownMax) {
            // Melee needs attack animations and the player within reach on both axes. Otherwise
            // the enemy throws, but only if it has a throw row and none of its projectiles is out.
            boolean melee = frameSeqs != null && frameSeqs.length > 0 && adx <= reach && ady <= reach;
            boolean canThrow = !spawnedProjectile && row(RoleTable.throwNames, requiredId) != null;
            if (melee || canThrow) {
                setState(dx < 0 ? 2 : 3);
                lastAttackTime = now;
                if (!melee) {
                    throwProjectile();
                }
                if (frameSeqs != null && frameSeqs.length > 0) {
                    // attackCount cycles through 1..length; with 3 sequences the attacks play in
                    // the order 1, 2, 3, 1.
                    if (attackCount < 1 || attackCount > frameSeqs.length) {
                        attackCount = 1;
                    }
                    playAttack(frameSeqs[attackCount - 1], 1);
                    attackCount = (byte) (attackCount % frameSeqs.length + 1);
                }
            }
        }
    }

    //投掷物 role.txt throw:行 = ani,vx,vy,重力,被打反弹,循环,落地,帧间隔；伤害 throwAttack:行第0列
    private void throwProjectile() {
        // This row must exist, which the canThrow check in enemyBehavior ensures. Missing or empty
        // columns use these defaults: vx 4, vy 0, gravity 0, no reflection, looping, no landing,
        // interval 1.
        String[] t = RoleTable.throwNames[requiredId - 1];
        boolean left = layer == 2;
        Enemy p = new Enemy();
        AnimPlayer anim = new AnimPlayer();
        anim.clip = ResourceCache.loadSpLib(t[0], left, 0);
        anim.flip = left;
        p.sprite = anim;
        // The link back to the thrower lets removeProjectile clear spawnedProjectile when the
        // projectile hits.
        p.carrier = this;
        p.attacksPlayer = true;
        short[] d = row(RoleTable.throwAttack, requiredId);
        int damage = d != null && d.length > 0 ? d[0] : 1;
        // Damage grows by half of itself (rounded down) for each difficulty step; 7 at difficulty
        // 2 gives 7 + 2*3 = 13.
        p.damage = (short) (damage + Game.difficulty * (damage / 2));
        p.velocityX = (byte) (num(t, 1, 4) * (left ? -1 : 1));
        p.velocityY = (byte) num(t, 2, 0);
        p.defaultVelY = p.velocityY;
        p.gravity = (byte) num(t, 3, 0);
        p.reflectsOnHit = num(t, 4, 0) == 1;
        p.loops = num(t, 5, 1) == 1;
        p.landsOnPlatform = num(t, 6, 0) == 1;
        p.animInterval = (byte) num(t, 7, 1);
        p.setPosition(x + (left ? -20 : 20), y);
        anim.setPosition(p.x, p.y);
        GameCanvas.instance.game.actorLayer.addWidget(p);
        thrown = p;
        spawnedProjectile = true;
    }

    //脚本"走动"：走到summonTargetX后让脚本继续
    public final void updateSummon() {
        // The actor walks stats[11] pixels per frame (at least 1), and the last step covers only
        // the remainder; with speed 3 and dx 7 the steps are 3, 3 and 1.
        if (!returnToPosPending) {
            return;
        }
        int dx = summonTargetX - x;
        if (dx != 0 && state < STATE_DIE_START) {
            int speed = stats[11] > 0 ? stats[11] : 1;
            int ox = x;
            setState(dx < 0 ? 2 : 3);
            tryMoveBy(Math.abs(dx) < speed ? dx : (dx < 0 ? -speed : speed), 0);
            if (onGround || isSummoning) {
                state = STATE_WALK;
            }
            // While the actor still moves, the script waits. Arriving, being blocked (x
            // unchanged), or dying ends the walk and resumes the script with advanceStep(0).
            if (x != ox) {
                return;
            }
        }
        returnToPosPending = false;
        if (state == STATE_WALK) {
            state = 0;
        }
        GameCanvas.instance.game.advanceStep(0);
    }

    //找脚下的落脚点：站立或下落时落地，没有落脚点就开始下落
    public final void resolveGroundCollision() {
        // Once 400 units of GameCanvas2.now() have passed since lastSeenTime, one-way platforms
        // become solid underfoot again.
        if (!aggressive && GameCanvas2.now() - lastSeenTime > 400) {
            aggressive = true;
        }
        // Flying or rising actors never land; rising ones get ceiling checks in updatePhysics
        // instead.
        if (isSummoning || vy < 0) {
            return;
        }
        short[] b = boundingBox(getFrameData());
        if (b == null) {
            return;
        }
        int feet = b[1] + b[3];
        // The search runs from STEP above the feet down to STEP+2 below them when grounded, so the
        // actor follows slopes and small drops. In the air it runs down to vy below the feet. With
        // the feet at 100 on the ground, the window is 94..108.
        int top = findGround(b, feet - STEP, feet + (onGround ? STEP + 2 : vy));
        if (top != NONE) {
            y += top - feet;
            vy = 0;
            if (!onGround) {
                onGround = true;
                if (state == STATE_JUMP || state == STATE_FALL) {
                    state = 0;
                }
            }
        } else if (onGround) {
            onGround = false;
            vy = 0;
            if (state < STATE_JUMP) {
                state = STATE_FALL;
            }
        }
    }

    //[from,to]之间、身体下方最高的地面：单向平台、方块、脚本障碍、楼梯(按身体中线)、显示中的移动平台、地图底边
    private int findGround(short[] b, int from, int to) {
        // Smaller y is higher, so keeping the smallest top picks the highest surface. pathX has a
        // stride of 3 (x, y, w) and is skipped while aggressive is false; pathY and tempPath have
        // a stride of 4. The node extra arrays are x,y pairs matched only when x equals the body's
        // centre column exactly.
        int left = b[0], right = b[0] + b[2], cx = b[0] + b[2] / 2;
        int best = NONE;
        short[] a = LinePathBuilder.pathX;
        for (int i = 0; aggressive && a != null && i + 2 < a.length; i += 3) {
            if (a[i] < right && a[i] + a[i + 2] > left && a[i + 1] >= from && a[i + 1] <= to && a[i + 1] < best) {
                best = a[i + 1];
            }
        }
        best = topOf(LinePathBuilder.pathY, left, right, from, to, best);
        best = topOf(LinePathBuilder.tempPath, left, right, from, to, best);
        ShortRect[] nodes = LinePathBuilder.nodes;
        for (int i = 0; nodes != null && i < nodes.length; i++) {
            short[] p = nodes[i].extra;
            for (int k = 0; p != null && k + 1 < p.length; k += 2) {
                if (p[k] == cx && p[k + 1] >= from && p[k + 1] <= to && p[k + 1] < best) {
                    best = p[k + 1];
                }
            }
        }
        GameCanvas2 game = GameCanvas.instance.game;
        Sprite[] w = game.backLayer != null ? game.backLayer.widgets : null;
        for (int i = 0; w != null && i < w.length; i++) {
            if (w[i].type == 7 && ((AnimSprite) w[i]).enabled) {
                short[] r = ((AnimSprite) w[i]).getBounds();
                if (r != null && r[0] < right && r[0] + r[2] > left && r[1] >= from && r[1] <= to && r[1] < best) {
                    best = r[1];
                }
            }
        }
        // The bottom edge of the map is a floor of last resort.
        if (game.mapHeight > 0 && game.mapHeight >= from && game.mapHeight <= to && game.mapHeight < best) {
            best = game.mapHeight;
        }
        return best;
    }

    private static int topOf(short[] a, int left, int right, int from, int to, int best) {
        for (int i = 0; a != null && i + 3 < a.length; i += 4) {
            if (a[i] < right && a[i] + a[i + 2] > left && a[i + 1] >= from && a[i + 1] <= to && a[i + 1] < best) {
                best = a[i + 1];
            }
        }
        return best;
    }

    private static boolean blocked(int bx, int by, int bw, int bh) {
        // Only pathY and tempPath block movement, so one-way platforms in pathX never stop
        // sideways or upward motion.
        return overlapsAny(LinePathBuilder.pathY, bx, by, bw, bh) || overlapsAny(LinePathBuilder.tempPath, bx, by, bw, bh);
    }

    private static boolean overlapsAny(short[] a, int bx, int by, int bw, int bh) {
        for (int i = 0; a != null && i + 3 < a.length; i += 4) {
            if (Tools.rectsOverlap(a[i], a[i + 1], a[i + 2], a[i + 3], bx, by, bw, bh)) {
                return true;
            }
        }
        return false;
    }

    //击退、重力(会飞的不受)、不出地图
    public final void updatePhysics() {
        if (knock != 0) {
            // Knockback is spent at most 4 pixels per frame with its sign kept; a knock of 10
            // moves 4, 4 and then 2.
            int k = Math.max(-4, Math.min(4, knock));
            knock -= k;
            tryMoveBy(k, 0);
        }
        if (!isSummoning && !onGround) {
            short[] b = boundingBox(getFrameData());
            // The strip of -vy pixels above the head is tested; any obstacle there cancels the
            // rise, and gravity then turns it into a fall.
            if (vy < 0 && b != null && blocked(b[0], b[1] + vy, b[2], -vy)) {
                vy = 0; //顶到头
            }
            y += vy;
            // Gravity adds 1 only while vy is below MAX_FALL, so falling speed tops out at 10.
            if (vy < MAX_FALL) {
                vy += GRAVITY;
            }
            if (state == STATE_JUMP && vy >= 0) {
                state = STATE_FALL;
            }
        }
        clampToMap();
    }

    private void clampToMap() {
        GameCanvas2 game = GameCanvas.instance.game;
        short[] b = boundingBox(getFrameData());
        // With no map width yet known, no clamping is done.
        if (game == null || game.mapWidth <= 0 || b == null) {
            return;
        }
        // The bounding box is shifted back inside 0..mapWidth and 0..mapHeight, testing the left
        // and top edges first.
        if (b[0] < 0) {
            x -= b[0];
        } else if (b[0] + b[2] > game.mapWidth) {
            x -= b[0] + b[2] - game.mapWidth;
        }
        if (b[1] < 0) {
            y -= b[1];
        } else if (b[1] + b[3] > game.mapHeight) {
            y -= b[1] + b[3] - game.mapHeight;
        }
    }

    //主角: 被敌人攻击框、敌人身体、敌人投掷物打；敌人: 被主角攻击框(每次出招一次)、主角的投掷物打
    public final void checkHitCollisions() {
        if (state >= STATE_DIE_START || !visible) {
            return;
        }
        short[] body = getFrameData();
        Sprite[] w = GameCanvas.instance.game.actorLayer.widgets;
        if (body == null || w == null) {
            return;
        }
        if (actorKind == KIND_PLAYER) {
            // The player is invincible while the blink runs.
            if (flashToggle && hitCooldown > 0) {
                return;
            }
            for (int i = 0; i < w.length; i++) {
                // Type 1 entries are treated as actors and type 8 entries as projectiles. The
                // player takes at most one hit per call, from the first overlapping source.
                if (w[i].type == 1 && w[i] != this) {
                    EnemyActor e = (EnemyActor) w[i];
                    if (e.actorKind != KIND_ENEMY || e.state >= STATE_DIE_START || !e.visible) {
                        continue;
                    }
                    if (overlaps(e.getHitBoxes(), body)) {
                        // Damage is the attacker's raw stats[7] minus the player's defense; hurt
                        // raises anything below 1 to 1.
                        hurt(e.stats[7] - getDefense(), e.x);
                        return;
                    }
                    int contact = at(RoleTable.bodyAttack, e.requiredId);
                    if (contact > 0 && overlaps(e.getFrameData(), body)) {
                        hurt(contact - getDefense(), e.x);
                        return;
                    }
                } else if (w[i].type == 8) {
                    Enemy pr = (Enemy) w[i];
                    if (pr.visible && pr.attacksPlayer && !pr.hurtsEnemies && overlaps(pr.sprite.getFrameData(1), body)) {
                        removeProjectile(pr);
                        hurt(pr.damage - getDefense(), pr.x);
                        return;
                    }
                }
            }
        } else {
            EnemyActor p = Game.player;
            if (p != null && p.state < STATE_DIE_START && p.strikeNo != lastStrike && overlaps(p.getHitBoxes(), body)) {
                lastStrike = p.strikeNo;
                hurt(p.getAttackPower() - stats[8], p.x);
            }
            // Projectile checks stop once this enemy dies from an earlier hit in the same call.
            for (int i = 0; i < w.length && state < STATE_DIE_START; i++) {
                if (w[i].type == 8) {
                    Enemy pr = (Enemy) w[i];
                    if (pr.visible && pr.hurtsEnemies && pr.damage > 0 && overlaps(pr.sprite.getFrameData(1), body)) {
                        removeProjectile(pr);
                        hurt(pr.damage - stats[8], pr.x);
                    }
                }
            }
        }
    }

    private static boolean overlaps(short[] a, short[] b) {
        for (int i = 0; a != null && i + 3 < a.length; i += 4) {
            for (int j = 0; b != null && j + 3 < b.length; j += 4) {
                if (Tools.rectsOverlap(a[i], a[i + 1], a[i + 2], a[i + 3], b[j], b[j + 1], b[j + 2], b[j + 3])) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void removeProjectile(Enemy pr) {
        pr.visible = false;
        // The projectile is hidden and its active flag set; the thrower, if any, may throw again.
        pr.active = true;
        if (pr.carrier != null) {
            pr.carrier.spawnedProjectile = false;
        }
    }

    private void hurt(int damage, int fromX) {
        // Every hit costs at least 1 HP; attack 5 against defense 8 still deals 1.
        stats[3] -= damage < 1 ? 1 : damage;
        if (stats[3] < 0) {
            stats[3] = 0;
        }
        flashToggle = true;
        hitCooldown = actorKind == KIND_PLAYER ? 20 : 6;
        int move = at(RoleTable.hitMove, requiredId);
        // The push goes away from the source: a source at or left of this actor pushes right by
        // the role's hitMove, and one to the right pushes left.
        knock = fromX <= x ? move : -move;
        if (stats[3] > 0) {
            return;
        }
        // On death the actor reverts to its own body, cancels attacks and knockback, and starts
        // the dying animation; enemies then grant rewards.
        if (inTransform) {
            revertTransform();
        }
        attacking = false;
        isMoving = false;
        hasPendingAttack = false;
        knock = 0;
        state = STATE_DIE_START;
        playState();
        if (actorKind == KIND_ENEMY) {
            reward();
        }
    }

    //敌人死亡：经验给主角和装备的精灵，按take:掉落
    private void reward() {
        EnemyActor p = Game.player;
        int e = at(RoleTable.exp, requiredId);
        // Every filled party slot and the player each receive the full experience value.
        for (int i = 0; e > 0 && Game.party != null && i < Game.party.length; i++) {
            if (Game.party[i] != null) {
                Game.party[i].addExp(e);
            }
        }
        if (p != null && e > 0) {
            p.addExp(e);
        }
        short[] t = row(RoleTable.take, requiredId);
        short[] b = boundingBox(getFrameData());
        int luck = p != null ? p.getStat(5) : 0;
        for (int i = 0; t != null && i + 3 < t.length; i += 4) {
            // Each take group is four values. The last value is the drop chance in percent, raised
            // by the player's luck; a chance of 20 with luck 5 drops 25 times in 100 on average.
            // Drops appear at the centre of the top of the body.
            if (Math.abs(GameCanvas.random.nextInt()) % 100 < t[i + 3] + luck) {
                GameCanvas.instance.game.addTreasure(t[i], t[i + 1], 0, t[i + 2], true, b != null ? b[0] + b[2] / 2 : x, b != null ? b[1] : y - 20, -6, true, null);
            }
        }
    }

    //主角得经验，够了就升级(升级经验同HeroLevel一样累计，每级加14*(级别+1)^2)
    private void addExp(int n) {
        stats[1] += n;
        boolean leveled = false;
        // The loop allows several levels from one gain. After the level rises, the next threshold
        // grows by 14*(level+1)^2; reaching level 2 adds 14*9 = 126. A threshold of 0 or less
        // disables leveling.
        while (stats[2] > 0 && stats[1] >= stats[2]) {
            stats[0]++;
            stats[2] += 14 * (stats[0] + 1) * (stats[0] + 1);
            // Current and maximum HP and MP rise by the same amount, so the missing HP and MP are
            // unchanged.
            stats[4] += levelUp(0);
            stats[3] += levelUp(0);
            stats[6] += levelUp(1);
            stats[5] += levelUp(1);
            stats[7] += levelUp(2);
            stats[8] += levelUp(3);
            // stats[12..15] use level-up columns 4..7.
            for (int k = 12; k < 16; k++) {
                stats[k] += levelUp(k - 8);
            }
            leveled = true;
        }
        if (leveled) {
            GameCanvas.instance.showAlert(name + "升到" + stats[0] + "级了", false);
        }
    }

    private static int levelUp(int i) {
        byte[] t = Game.levelUpTable;
        return t != null && i < t.length ? t[i] : LEVEL_UP[i];
    }

    //推进动画：出招结束、蹲下->蹲着、死亡->倒地->消失(或稍后复活)、受伤闪烁计时
    public final void updateAnimation() {
        if (flashToggle) {
            if (hitCooldown > 0) {
                hitCooldown--;
            } else {
                // flashToggle is cleared one frame after the countdown reaches 0, which ends both
                // the blink and the player's invincibility.
                flashToggle = false;
            }
        }
        if (animSeqs == null) {
            return;
        }
        if (state == STATE_DEAD) {
            updateDead();
            return;
        }
        // end is true on the last frame of the current action.
        boolean end = getFrame() >= getFrameCount(getAction()) - 1;
        if (attacking) {
            if (fresh) {
                fresh = false;
            } else if (!end) {
                nextFrame(false);
            } else if (--strikesLeft > 0) {
                resetFrame(0);
                strikeNo++;
            } else {
                attacking = false;
                if (actorKind == KIND_PLAYER && GameCanvas.instance.game.playerControl) {
                    return; //连发：isMoving不清，下一帧接着出招
                }
                isMoving = false;
                if (state == STATE_ATTACK_START) {
                    state = STATE_ATTACK_END;
                } else if (state == STATE_WALK) {
                    state = 0;
                }
                playState();
            }
            return;
        }
        // When the shown action differs from the state's action, the state's action restarts. At
        // the end of an action, crouch-start becomes crouched, dying becomes dead, jump and fall
        // hold their last frame, and other actions loop.
        if (getAction() != animSeqs[state < animSeqs.length ? state : 0]) {
            playState();
        } else if (!end) {
            nextFrame(false);
        } else if (state == STATE_ATTACK_START) {
            state = STATE_ATTACK_END;
            playState();
        } else if (state == STATE_DIE_START) {
            state = STATE_DEAD;
        } else if (state != STATE_JUMP && state != STATE_FALL) {
            resetFrame(0);
        }
    }

    private void updateDead() {
        if (actorKind == KIND_PLAYER) {
            if (getAction() != animSeqs[STATE_DEAD]) {
                playState();
            } else {
                nextFrame(false);
            }
        } else if (flashToggle) {
            return; //受伤闪烁结束再消失：战斗按它判定BOSS被击败
        } else if (!canSummonEnemy) {
            visible = false;
            active = true;
        } else if (visible) {
            visible = false;
            deadTime = GameCanvas2.now();
        } else if (GameCanvas2.now() - deadTime > 10000L) {
            stats[3] = stats[4];
            state = (byte) at(RoleTable.defaultAct, requiredId);
            visible = true;
            playState();
        }
    }

    private void playState() {
        if (animSeqs != null) {
            // States beyond the role's act row fall back to column 0.
            setAction(animSeqs[state < animSeqs.length ? state : 0]);
            resetFrame(0);
        }
    }

    /**
     * All lookups are 1-based; a null table or an id outside 1..length gives 0 or null instead of
     * throwing.
     */
    private static int at(short[] a, int id) {
        return a != null && id >= 1 && id <= a.length ? a[id - 1] : 0;
    }

    private static int at(byte[] a, int id) {
        return a != null && id >= 1 && id <= a.length ? a[id - 1] : 0;
    }

    private static byte[] row(byte[][] a, int id) {
        return a != null && id >= 1 && id <= a.length ? a[id - 1] : null;
    }

    private static short[] row(short[][] a, int id) {
        return a != null && id >= 1 && id <= a.length ? a[id - 1] : null;
    }

    private static String[] row(String[][] a, int id) {
        return a != null && id >= 1 && id <= a.length ? a[id - 1] : null;
    }

    private static int num(String[] a, int i, int def) {
        // A missing column or an empty cell gives def; other text is trimmed and parsed.
        return i < a.length && a[i].length() > 0 ? Integer.parseInt(a[i].trim()) : def;
    }
}
