/*
 * Runs the gem-swapping battle board: an 8 × 8 grid of Gem objects addressed by a cell index of
 * row * 8 + col, plus the two fighters with their health and mana bars. The select command or a
 * pointer press and drag picks swapTarget, and a later cursor move by key or drag calls swapTiles.
 * Each frame, update animates the slides and falls, swaps a pair back when neither cell now lines
 * up three, or sends the swap through BattleController. The server's result comes back through
 * applyMove, which clears the matched cells, lets dropTiles shift the columns down, writes the new
 * gems and starts the attack animation. The shared flags animating, swapPending, needsCheck and
 * pendingCheck decide when input is taken and when the board is checked for matches or remaining
 * moves.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Kept as one shared instance through getInstance; every tiles slot stays null until fillBoard
 * runs.
 */
public final class GemBoardScreen extends FriendManager {
   public static GemBoardScreen instance;
   /**
    * Gems indexed [row][col]; hasPossibleMove, canSwapWith, markMatches, dropTiles and loadBoard
    * read the slots without null checks, so fillBoard must run first.
    */
   private Gem[][] tiles = new Gem[8][8];
   private int boardLeft;
   private int boardTop;
   private int tileSize;
   /**
    * Cell index of the first tile picked for a swap, or -1 when none is picked; once swapTiles
    * runs, cursorIndex holds the second cell.
    */
   int swapTarget;
   private int clearTimer = -1;
   private int leftSlotX;
   private int rightSlotX;
   /**
    * Attack animation phase: -1 idle, counting down from 20 or 30 while the attacker stands at its
    * target, and -2 while it walks back to its slot.
    */
   private byte comboTimer = -1;
   /**
    * Gem objects reused as effects: life > 0 marks a short flash, falling marks a gravity spark,
    * and the rest home in on a target point.
    */
   private Vector particles = new Vector();
   /**
    * Set by swapTiles until update judges the swap after the slide ends; swaps and drags are
    * ignored while it is set.
    */
   boolean swapPending = false;
   /**
    * True while tiles fall after fillBoard or dropTiles; when the last fall ends, update runs the
    * match or possible-move check and clears it.
    */
   private boolean animating = false;
   Command playState;
   Command idleState;
   private AnimationPlayer effectSprite;
   private byte cellSize;
   /**
    * Cell index row * 8 + col of the highlighted cell.
    */
   int cursorIndex = 0;
   /**
    * Actor id checked when an attack animation ends: that actor gets state and icon 10, and the
    * other gets icon 9 unless this is -1.
    */
   public int activeSide = -1;
   boolean started = false;
   public boolean rageMode = false;
   /**
    * When the falls end on the local turn, true asks for a possible-move check and false lets
    * pendingCheck trigger markMatches; update clears it afterwards.
    */
   boolean needsCheck = false;
   private int[][] colOffsets;
   private int[][] rowOffsets;
   private int[][] colOffsetsAlt;
   private int[][] rowOffsetsAlt;
   /**
    * Set when a press lands on a board cell while no swap target exists; a drag past half a tile
    * then swaps, and a release clears it.
    */
   private boolean hasSelection;
   private int barWidth;
   /**
    * Per-type tallies drawn under the board; value counts matched gems, life counts down in
    * update, and frame holds the id of the player who scored.
    */
   private Vector scoreEffects;
   boolean levelDone;
   boolean pendingCheck;

   /**
    * Creates the shared screen on the first call, which also loads the effect sprite.
    */
   public static GemBoardScreen getInstance() {
      return instance == null?(instance = new GemBoardScreen()):instance;
   }

   public GemBoardScreen() {
      // offset pairs of two cells that, with a given cell, form a pattern one swap away from a line of three
      this.colOffsets = new int[][]{{1, -2}, {1, -1}, {1, -1}, {1, 3}, {1, 2}, {1, 2}, {0, 0}, {0, -1}, {0, 1}, {0, 0}, {0, -1}, {0, 1}, {-1, 1}, {-1, 1}, {-1, -1}, {1, 1}};
      // Row and column entries pair by index: entry 0 names cells (r, c+1) and (r, c-2), so the
      // gem at c-2 stepping right to c-1 would join c and c+1.
      this.rowOffsets = new int[][]{{0, 0}, {0, -1}, {0, 1}, {0, 0}, {0, -1}, {0, 1}, {1, 3}, {1, 2}, {1, 2}, {1, -2}, {1, -1}, {1, -1}, {-1, -1}, {1, 1}, {-1, 1}, {-1, 1}};
      // offset pairs of two cells that, with a given cell, form a line of three
      this.colOffsetsAlt = new int[][]{{-1, -2}, {0, 0}, {1, 2}, {0, 0}, {-1, 1}, {0, 0}};
      // Entries pair the same way: 0 is two to the left, 1 two above, 2 two to the right, 3 two
      // below, 4 both horizontal neighbours and 5 both vertical neighbours.
      this.rowOffsetsAlt = new int[][]{{0, 0}, {-1, -2}, {0, 0}, {1, 2}, {0, 0}, {-1, 1}};
      this.hasSelection = false;
      this.scoreEffects = new Vector();
      this.levelDone = false;
      this.pendingCheck = false;
      // Command ids 20 and 21 are the ones onCommand handles.
      this.playState = new Command(Strings.select, 20);
      this.idleState = new Command(Strings.pass, 21);
      // The sprite is loaded while the effects pack is open, so load stays between open and close.
      ResourceLoader.open(Strings.effectsPack);
      this.effectSprite = AnimationPlayer.load("st", 11 * ScreenMetrics.scale, 11 * ScreenMetrics.scale);
      ResourceLoader.close();
   }

   /**
    * Command 20 toggles the swap pick and 21 ends the turn; the base class always receives the
    * command afterwards.
    */
   public final void onCommand(int command, int arg) {
      switch(command) {
      case 20:
         // picks the tile under the cursor as the one to swap
         if(!this.swapPending) {
            // A first pick needs the play commands shown, the local player's turn and no falls
            // running; any other select made while no swap is pending clears the pick, so a second
            // select cancels it.
            if(this.swapTarget == -1 && this.leftCommand == this.playState && this.turnPlayerId == GameMidlet.player.id && !this.animating) {
               this.swapTarget = this.cursorIndex;
               break;
            }

            this.swapTarget = -1;
         }
         break;
      case 21:
         this.returnToMenu();
         break;
      default:
         break;
      }

      super.onCommand(command, arg);
   }

   /**
    * Ends the turn through BattleController and hides the play commands, so no swap can start
    * until something sets them again.
    */
   private void returnToMenu() {
      BattleController.getInstance().endTurn();
      this.turnPlayerId = -1;
      this.leftCommand = noCommand;
      this.rightCommand = null;
   }

   /**
    * Tall views (over 250 px) use 24 px tiles scaled by ScreenMetrics.scale and smaller ones a
    * fixed 16 px; cellSize is a byte, so it only holds 24 * scale up to 127.
    */
   public final void layout() {
      super.layout();
      if(GameCanvas.viewHeight > 250) {
         this.tileSize = 24 * ScreenMetrics.scale;
         this.cellSize = (byte)(24 * ScreenMetrics.scale);
      } else {
         this.tileSize = 16;
         this.cellSize = 16;
      }

      this.barWidth = 40 * ScreenMetrics.scale;
      // boardLeft keeps its old value while an attack animation runs in a game; otherwise it
      // centres the board, e.g. width 240 with 24 px tiles gives (240 - 192) / 2 = 24.
      if(this.comboTimer == -1 || !inGame) {
         this.boardLeft = (GameCanvas.width - (this.tileSize << 3)) / 2;
      }

      // Half a tile plus 2 leaves room above the board for the half-tile border that drawGrid
      // paints, e.g. 14 px for 24 px tiles.
      this.boardTop = this.tileSize / 2 + 2;
      if(GameCanvas.width < 160) {
         this.boardTop = 0;
      }

   }

   /**
    * Sets both fighters on a line just above the soft keys: the local player at leftSlotX with
    * facing 0 and the opponent at rightSlotX facing LEFT. These slots are where attack animations
    * return to and where the bars are anchored.
    */
   public final void placeCharacters() {
      SoundManager.getInstance().stopAll();
      int left = this.boardLeft;
      int boardWidth = this.tileSize << 3;
      // On views below 250 px the fighters span from x = 25 to width - 25 instead of the board's
      // width.
      if(GameCanvas.viewHeight < 250) {
         boardWidth = GameCanvas.width - 50;
         left = 25;
      }

      for(int i = 0; i < actorCount; ++i) {
         WorldActor actor;
         if((actor = (WorldActor)actors.elementAt(i)).id != -1) {
            if(actor.id != GameMidlet.player.id) {
               GameWorld.prepare(actor);
            }

            actor.targetY = actor.y = GameCanvas.viewHeight - GameCanvas.softKeyHeight - ScreenMetrics.fontHeight / 2;
            // When the fighters stand higher than the board's full height, the span starts left of
            // the board by barWidth plus 15 scaled px, clamped at 0. left is shared across the
            // loop, so later actors use the moved value.
            if(actor.y < this.tileSize << 3) {
               left = this.boardLeft - this.barWidth - 15 * ScreenMetrics.scale;
               if(left < 0) {
                  left = 0;
               }
            }

            if(GameCanvas.width < 160) {
               actor.targetY = actor.y = GameCanvas.viewHeight - 10;
            }

            if(GameCanvas.layoutMode == 0 && GameCanvas.width > 200) {
               actor.targetY = actor.y -= 10;
            }

            if(actor.id == GameMidlet.player.id) {
               // The slot leaves barWidth plus 15 scaled px for the bars drawn to the fighter's
               // left; the opponent's slot mirrors this from the right end of the span.
               this.leftSlotX = left + 15 * ScreenMetrics.scale + this.barWidth;
               actor.targetX = actor.x = this.leftSlotX;
               actor.facing = 0;
               actor.direction = 0;
            } else {
               this.rightSlotX = left + boardWidth - 15 * ScreenMetrics.scale - this.barWidth;
               actor.targetX = actor.x = this.rightSlotX;
               actor.direction = actor.facing = Actor.LEFT;
            }

            actor.heightOffset = 0;
            actor.state = 0;
            actor.setAnimDir(actor.state);
         }
      }

   }

   /**
    * Creates all 64 gems and starts each on a drop-in: frame keeps the constructed py as the
    * resting height, py restarts above the board, and vy gives an upward kick from 20 at column 7
    * down to 13 at column 0. For example, with 24 px tiles, column 3 starts at py -96 with vy -16.
    */
   final void fillBoard(byte[][] board) {
      // Setting animating makes update run the end-of-fall check once every gem has landed.
      this.animating = true;

      for(int row = 7; row >= 0; --row) {
         int speed = 20;

         for(int col = 7; col >= 0; --col) {
            this.tiles[row][col] = new Gem(col * this.tileSize, row * this.tileSize, board[row][col]);
            this.tiles[row][col].frame = this.tiles[row][col].py;
            this.tiles[row][col].vy = -speed;
            --speed;
            this.tiles[row][col].falling = true;
            this.tiles[row][col].py = -(col * this.tileSize + 24);
         }
      }

   }

   /**
    * Runs one frame of the screen's logic; the order matters, since slides must finish before the
    * swap is judged and before any fall advances.
    */
   public final void update() {
      super.update();
      // With inGame and waiting both false the screen closes, and nothing else is animated.
      if(!inGame && !waiting) {
         this.exitScreen();
         return;
      }

      // currentTime is refreshed only here while a deadline is set; paintBoard reads it for the
      // countdown.
      if(turnDeadline != 0L && (currentTime = System.currentTimeMillis()) > turnDeadline) {
         turnDeadline = 0L;
         if(this.turnPlayerId == GameMidlet.player.id && this.leftCommand == this.playState) {
            this.returnToMenu();
         }
      }

      boolean moving = false;
      boolean settled = false;

      // Slide step for tiles in state 1: each update moves half the remaining distance and snaps
      // once half of the rest is at most 1 px on both axes. For example, px 0 toward tx 24 goes
      // 12, 18, 21, 24, and the next update finds it there, sets state 0 and reports settled.
      for(int cell = 63; cell >= 0; --cell) {
         if(this.tiles[cell / 8][cell % 8] != null && this.tiles[cell / 8][cell % 8].state == 1) {
            Gem gem;
            int step;
            if((gem = this.tiles[cell / 8][cell % 8]).px == gem.tx && gem.py == gem.ty) {
               step = -1;
            } else if(Math.abs((gem.tx - gem.px) / 2) <= 1 && Math.abs((gem.ty - gem.py) / 2) <= 1) {
               gem.px = gem.tx;
               gem.py = gem.ty;
               step = 0;
            } else {
               if(gem.px != gem.tx) {
                  gem.px += (gem.tx - gem.px) / 2;
               }

               if(gem.py != gem.ty) {
                  gem.py += (gem.ty - gem.py) / 2;
               }

               step = MathUtil.distance(gem.px, gem.py, gem.tx, gem.ty) <= gem.kind / 5 ? 2 : 1;
            }

            if(step == -1) {
               this.tiles[cell / 8][cell % 8].state = 0;
               settled = true;
            } else {
               moving = true;
            }
         }
      }

      // The swap is judged only while swapPending is set; canSwapWith needs swapTarget, so
      // swapTarget is cleared only after the checks.
      if(settled && this.swapPending) {
         if(!this.canSwapWith(this.cursorIndex) && !this.canSwapWith(this.swapTarget)) {
            // no line was formed, so the tiles are swapped back
            int previous = this.cursorIndex;
            this.cursorIndex = this.swapTarget;
            this.swapTarget = previous;
            // Exchanging the indexes first makes swapTiles move the gems back to their old cells.
            // swapTiles also hides the commands and raises swapPending, so the commands are
            // restored here and swapPending is dropped below, which keeps the reversal from being
            // judged again.
            this.swapTiles();
            this.leftCommand = this.playState;
            this.rightCommand = this.idleState;
            this.activeCommand = this.playState;
         } else if(this.turnPlayerId == GameMidlet.player.id) {
            // A valid swap is sent to the server only on the local turn; the resulting board
            // change arrives later through applyMove.
            BattleController.getInstance().sendSwap(this.swapTarget, this.cursorIndex);
         }

         this.swapPending = false;
         this.swapTarget = -1;
      }

      // Falls advance only in frames where no tile is sliding.
      if(!moving) {
         boolean stillFalling = false;

         for(int cell = 63; cell >= 0; --cell) {
            if(this.tiles[cell / 8][cell % 8] != null && this.tiles[cell / 8][cell % 8].falling) {
               this.tiles[cell / 8][cell % 8].px += this.tiles[cell / 8][cell % 8].vx;
               // Sideways speed shrinks by 1 per frame toward ±1 and stays there once it reaches
               // ±1.
               if(this.tiles[cell / 8][cell % 8].vx > 1 || this.tiles[cell / 8][cell % 8].vx < -1) {
                  this.tiles[cell / 8][cell % 8].vx -= this.tiles[cell / 8][cell % 8].vx / MathUtil.abs(this.tiles[cell / 8][cell % 8].vx);
               }

               this.tiles[cell / 8][cell % 8].py += this.tiles[cell / 8][cell % 8].vy;
               // Gravity adds 2 px per frame; the fall ends at frame, the resting y, and py is
               // clamped so no tile passes it.
               this.tiles[cell / 8][cell % 8].vy += 2;
               if(this.tiles[cell / 8][cell % 8].py >= this.tiles[cell / 8][cell % 8].frame) {
                  this.tiles[cell / 8][cell % 8].py = this.tiles[cell / 8][cell % 8].frame;
                  this.tiles[cell / 8][cell % 8].falling = false;
               } else {
                  stillFalling = true;
               }
            }
         }

         // Runs once, when the last fall ends: on the local turn it runs either the cascade check
         // through markMatches, if pendingCheck is set, or a no-moves check that either offers the
         // play commands or reports to the server.
         if(!stillFalling && this.animating) {
            if(this.turnPlayerId == GameMidlet.player.id) {
               if(!this.needsCheck) {
                  if(this.pendingCheck) {
                     this.markMatches();
                  }
               } else if(this.hasPossibleMove()) {
                  this.leftCommand = this.playState;
                  this.rightCommand = this.idleState;
               } else {
                  BattleController.getInstance().sendNoMoves();
               }

               this.needsCheck = false;
            }

            this.animating = false;
         }
      }

      if(this.clearTimer != -1) {
         if(this.clearTimer % 10 == 0) {
            for(int row = 4 - this.clearTimer / 10; row < 4 + this.clearTimer / 10; ++row) {
               for(int col = 4 - this.clearTimer / 10; col < 4 + this.clearTimer / 10; ++col) {
                  this.spawnEffect(this.tiles[row][col].px + 12, this.tiles[row][col].py + 12, this.tiles[row][col].type);
                  this.tiles[row][col].type = -1;
               }
            }
         }

         this.clearTimer += 2;
         if(this.clearTimer >= 50) {
            this.dropTiles();
            this.clearTimer = -1;
         }
      }

      // A removal steps i back so the element that moved into slot i is not skipped.
      for(int i = 0; i < this.particles.size(); ++i) {
         Gem particle;
         // A flash lives for two updates: it is created at life 1, raised to 2, then removed on
         // reaching 3.
         if((particle = (Gem)this.particles.elementAt(i)).life > 0) {
            ++particle.life;
            if(particle.life == 3) {
               this.particles.removeElement(particle);
               --i;
               continue;
            }
         }

         if(particle.falling) {
            particle.px += particle.vx;
            if(particle.vx > 1 || particle.vx < -1) {
               particle.vx -= particle.vx / MathUtil.abs(particle.vx);
            }

            particle.py += particle.vy;
            ++particle.vy;
            // Sparks from spawnBurst advance frame up to 19, which drawParticles divides by 5 to
            // get sprite frames 0 to 3.
            if(particle.state == 1 && particle.frame < 19) {
               ++particle.frame;
            }

            if(particle.py + this.boardTop > GameCanvas.height) {
               this.particles.removeElement(particle);
               --i;
            }
         } else {
            // homing particle: turn towards the target, then speed up
            int heading;
            // Here vy is the heading angle, value the speed, speed the turn rate and state the
            // turn sign set by spawnEffect. While the heading is more than 10 off the target the
            // particle keeps turning; once within 10 it locks onto the target and gains 2 speed
            // per frame.
            if(MathUtil.abs((heading = MathUtil.angle(particle.tx - particle.px, -(particle.ty - particle.py))) - particle.vy) > 10) {
               particle.vy -= particle.speed * particle.state;
               particle.vy = MathUtil.normalizeAngle(particle.vy);
            } else {
               particle.vy = heading;
               particle.value += 2;
            }

            // frame cycles from 1 to 4 for the homing sprite frames.
            if(particle.frame >= 4) {
               particle.frame = 0;
            }

            ++particle.frame;
            // The shift by 10 treats the sine and cosine results as fixed-point values with 10
            // fraction bits, as in spawnEffect.
            int dx = particle.value * MathUtil.cos(particle.vy) >> 10;
            int dy = -(particle.value * MathUtil.sin(particle.vy)) >> 10;
            // A particle nearer its target than one step is removed instead of moved, so it never
            // overshoots.
            if(MathUtil.distance(particle.px, particle.py, particle.tx, particle.ty) >= particle.value) {
               particle.px += dx;
               particle.py += dy;
            } else {
               this.particles.removeElement(particle);
               --i;
            }
         }
      }

      // Only the first two actors, the two fighters, take part, so actors must hold at least two
      // entries.
      for(int i = 0; i < 2; ++i) {
         WorldActor actor;
         // Attack steps run for an actor whose attackState is -1 (set by applyMove) once it is
         // within 10 px of its targetX. With comboTimer at -1 it engages the opponent and starts
         // the timer at 20, or 30 in rage mode, then counts down. At -1 the timer becomes -2 and
         // the actor is sent back to its slot; when the actor arrives there, the attack ends and
         // the icons reset.
         if((actor = (WorldActor)actors.elementAt(i)).attackState == -1 && MathUtil.abs(actor.targetX - actor.x) < 10) {
            if(this.comboTimer == -2) {
               this.comboTimer = -1;
               actor.attackState = 0;
               if(actor.id == this.activeSide) {
                  actor.setState((byte)10);
                  actor.setIcon(10);
               } else {
                  actor.state = 0;
                  if(this.activeSide != -1) {
                     actor.setIcon(9);
                  }
               }

               this.rageMode = false;
               if(actor.id == GameMidlet.player.id) {
                  actor.direction = 0;
               }
            } else if(actor.attackState == -1) {
               // A glowing attacker sprays a burst above its head every sixth frame.
               if(actor.glowing && GameCanvas.frameCount % 6 == 3) {
                  this.spawnBurst(actor.x, actor.y - actor.height, 0);
               }

               if(this.comboTimer == -1) {
                  for(int j = 0; j < 2; ++j) {
                     WorldActor other;
                     if((other = (WorldActor)actors.elementAt(j)).id != actor.id) {
                        other.setIcon(20);
                        other.state = 4;
                        other.engaged = true;
                        actor.engaged = true;
                     }
                  }

                  this.comboTimer = 20;
                  if(this.rageMode) {
                     this.comboTimer = 30;
                  }
               } else if(this.comboTimer >= 0) {
                  --this.comboTimer;
                  // A countdown that reaches -1 is turned into -2 at once, so the -1 branch cannot
                  // restart the attack.
                  if(this.comboTimer == -1) {
                     this.comboTimer = -2;
                     if(actor.id == GameMidlet.player.id) {
                        actor.targetX = this.leftSlotX;
                     } else {
                        actor.targetX = this.rightSlotX;
                     }
                  }
               }
            }
         }

         // move pending health and mana changes into the shown values step by step
         int step;
         if(actor.healthBonus > 0) {
            // The step is one per cent of healthCap plus 1, trimmed to the bonus left; e.g.
            // healthCap 250 gives 3, so a bonus of 7 moves as 3, 3 and 1 over three updates.
            step = actor.healthCap / 100 + 1;
            if(actor.healthBonus - step < 0) {
               step = actor.healthBonus;
            }

            actor.healthBonus -= step;
            actor.health += step;
         } else if(actor.healthBonus < 0) {
            step = actor.healthCap / 100 + 1;
            if(actor.healthBonus + step > 0) {
               step = -actor.healthBonus;
            }

            actor.health -= step;
            actor.healthBonus += step;
         }

         if(actor.manaBonus > 0) {
            step = actor.healthCap / 100 + 1;
            if(actor.manaBonus - step < 0) {
               step = actor.manaBonus;
            }

            actor.manaBonus -= step;
            actor.maxMana += step;
         } else if(actor.manaBonus < 0) {
            step = actor.healthCap / 100 + 1;
            if(actor.manaBonus + step > 0) {
               step = -actor.manaBonus;
            }

            actor.maxMana -= step;
            actor.manaBonus += step;
         }
      }

      // Tallies expire at life 0; applyMove adds life when the same type is matched again.
      for(int i = 0; i < this.scoreEffects.size(); ++i) {
         Gem effect = (Gem)this.scoreEffects.elementAt(i);
         --effect.life;
         if(effect.life <= 0) {
            this.scoreEffects.removeElement(effect);
            --i;
         }
      }

   }

   /**
    * Returns true as soon as any cell has both partner cells of some pattern inside the board and
    * of its own type; for example, equal types at (3,0), (3,1) and (3,3) match entry 3, since
    * moving the gem at column 3 left completes a line. Patterns that run off the board are
    * skipped.
    */
   final boolean hasPossibleMove() {
      for(int row = 0; row < 8; ++row) {
         for(int col = 0; col < 8; ++col) {
            for(int i = 0; i < this.colOffsets.length; ++i) {
               if(row + this.rowOffsets[i][0] >= 0 && row + this.rowOffsets[i][0] < 8 && row + this.rowOffsets[i][1] >= 0 && row + this.rowOffsets[i][1] < 8 && col + this.colOffsets[i][0] >= 0 && col + this.colOffsets[i][0] < 8 && col + this.colOffsets[i][1] >= 0 && col + this.colOffsets[i][1] < 8 && this.tiles[row][col].type == this.tiles[row + this.rowOffsets[i][0]][col + this.colOffsets[i][0]].type && this.tiles[row][col].type == this.tiles[row + this.rowOffsets[i][1]][col + this.colOffsets[i][1]].type) {
                  return true;
               }
            }
         }
      }

      return false;
   }

   /**
    * Starts the effect for a cleared gem at board-relative x, y; nothing happens for types -1 and
    * 5, or when the turn player's actor is not found. Types 0 and 4 burst on the spot, and types
    * 1, 2 and 3 send homing particles toward that actor, the end of its health bar or the end of
    * its mana bar.
    */
   private void spawnEffect(int x, int y, int type) {
      if(type != -1) {
         WorldActor actor;
         if((actor = findActor(this.turnPlayerId)) == null) {
            return;
         }

         int targetX = 0;
         int targetY = 0;
         switch(type) {
         case 0:
         case 4:
            this.spawnBurst(x + this.boardLeft, y + this.boardTop, type);
            return;
         case 1:
            targetX = actor.x;
            targetY = actor.y - actor.height / 2;
            // With a damage bonus, type 1 particles aim at the bonus icon beside the bars instead
            // of the fighter's body.
            if(actor.damageBonus > 0) {
               if(actor.id == GameMidlet.player.id) {
                  targetX = this.leftSlotX - 20 - 7;
               } else {
                  targetX = this.rightSlotX + 7 + 20;
               }

               targetY = actor.y - 22;
            }
            break;
         case 2:
            if(actor.id == GameMidlet.player.id) {
               // The target is the current end of the health fill; e.g. barWidth 40 and health 30
               // of 120 put it 10 px into the bar from its start, which at scale 1 is leftSlotX -
               // 20 - barWidth.
               targetX = this.leftSlotX - 20 - this.barWidth + actor.health * this.barWidth / actor.healthCap;
            } else {
               targetX = this.rightSlotX + (this.barWidth - actor.health * this.barWidth / actor.healthCap) + 20 - actor.health * this.barWidth / actor.healthCap;
            }

            targetY = actor.y - 2 - 10 * ScreenMetrics.scale;
            break;
         case 3:
            if(actor.id == GameMidlet.player.id) {
               targetX = this.leftSlotX - 20 - this.barWidth + actor.maxMana * this.barWidth / actor.manaCap;
            } else {
               targetX = this.rightSlotX + (this.barWidth - actor.maxMana * this.barWidth / actor.manaCap) + 20 - actor.health * this.barWidth / actor.healthCap;
            }

            targetY = actor.y - 5 * ScreenMetrics.scale;
            break;
         case 5:
            return;
         default:
            break;
         }

         Gem flash;
         (flash = new Gem(x + this.boardLeft, y + this.boardTop)).life = 1;
         this.particles.addElement(flash);

         for(int i = 0; i < (type != 1?3:1); ++i) {
            Gem particle;
            (particle = new Gem(x + this.boardLeft, y + this.boardTop)).kind = (short)type;
            particle.frame = MathUtil.random(3);
            // vx holds the angle straight at the target; state from randomRange(-1, 1), times 90,
            // turns the start heading aside or not at all, so particles curve in from different
            // sides. Each one starts 10 px out along that heading.
            particle.vx = MathUtil.angle(targetX - x, -(targetY - y));
            particle.state = (byte)MathUtil.randomRange(-1, 1);
            particle.vy = MathUtil.normalizeAngle(particle.vx + particle.state * 90);
            int dx = 10 * MathUtil.cos(particle.vy) >> 10;
            int dy = -(10 * MathUtil.sin(particle.vy)) >> 10;
            particle.tx = (short)targetX;
            particle.ty = (short)targetY;
            particle.px += dx;
            particle.py += dy;
            particle.frame = 0;
            // value is the starting speed and speed the turn rate that update uses.
            particle.value = (byte)(MathUtil.random(4) + 4);
            particle.speed = (short)(10 + MathUtil.random(5));
            this.particles.addElement(particle);
         }

      }
   }

   /**
    * Adds a flash and three gravity sparks at screen x, y; each spark gets a random sideways and
    * upward speed and falls under update's gravity until it leaves the bottom of the screen.
    */
   private void spawnBurst(int x, int y, int type) {
      if(type != -1) {
         Gem flash;
         (flash = new Gem(x, y)).life = 1;
         this.particles.addElement(flash);

         for(int i = 0; i < 3; ++i) {
            int direction = MathUtil.randomRange(-1, 1);
            Gem particle;
            (particle = new Gem(x, y)).falling = true;
            particle.frame = MathUtil.random(3);
            // The division by 10 is integer division, so speeds come in whole pixel steps.
            particle.vx = direction * (MathUtil.random(100) / 10);
            particle.vy = -MathUtil.random(100) / 10;
            particle.value = (byte)type;
            particle.state = 1;
            particle.life = 0;
            this.particles.addElement(particle);
         }

      }
   }

   /**
    * Reports whether the gem at cell now sits in a line of three of its own type in any of the six
    * patterns. The result is false whenever no swap target is set or tiles are falling.
    */
   private boolean canSwapWith(int cell) {
      if(this.swapTarget != -1 && !this.animating) {
         for(int i = 0; i < this.colOffsetsAlt.length; ++i) {
            if(cell / 8 + this.rowOffsetsAlt[i][0] >= 0 && cell / 8 + this.rowOffsetsAlt[i][0] < 8 && cell / 8 + this.rowOffsetsAlt[i][1] >= 0 && cell / 8 + this.rowOffsetsAlt[i][1] < 8 && cell % 8 + this.colOffsetsAlt[i][0] >= 0 && cell % 8 + this.colOffsetsAlt[i][0] < 8 && cell % 8 + this.colOffsetsAlt[i][1] >= 0 && cell % 8 + this.colOffsetsAlt[i][1] < 8 && this.tiles[cell / 8][cell % 8].type == this.tiles[cell / 8 + this.rowOffsetsAlt[i][0]][cell % 8 + this.colOffsetsAlt[i][0]].type && this.tiles[cell / 8][cell % 8].type == this.tiles[cell / 8 + this.rowOffsetsAlt[i][1]][cell % 8 + this.colOffsetsAlt[i][1]].type) {
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   public final void handleInput() {
      super.handleInput();
      // A press on the board picks the cell under the pointer when no swap target is set; e.g. 24
      // px tiles, boardLeft 24, boardTop 14 and a press at (80, 40) give column 2, row 1, cell 10.
      if(GameCanvas.pressed && GameCanvas.isPointerIn(this.boardLeft, this.boardTop, this.tileSize << 3, this.tileSize << 3) && this.swapTarget == -1) {
         GameCanvas.pressed = false;
         this.hasSelection = true;
         int col = (GameCanvas.pointerX - this.boardLeft) / this.tileSize;
         this.cursorIndex = ((GameCanvas.pointerY - this.boardTop) / this.tileSize << 3) + col;
      }

      // Drags count only while the pressed cell is held and a swap is allowed. Past half a tile,
      // the pressed cell becomes swapTarget, its neighbour becomes the cursor and swapTiles runs.
      // dragX below minus half a tile pairs with the right neighbour and above half a tile with
      // the left; dragY pairs with the cell below or above the same way, and edge cells ignore
      // drags off the board.
      if(!this.swapPending && !this.animating && this.leftCommand == this.playState && this.leftCommand != noCommand && this.hasSelection) {
         if(GameCanvas.dragging) {
            int dragX = GameCanvas.getDragX();
            int dragY = GameCanvas.getDragY();
            if(dragX < -this.tileSize / 2) {
               if(this.cursorIndex % 8 < 7) {
                  this.swapTarget = this.cursorIndex;
                  ++this.cursorIndex;
                  this.hasSelection = false;
                  this.swapTiles();
               }
            } else if(dragX > this.tileSize / 2) {
               if(this.cursorIndex % 8 > 0) {
                  this.swapTarget = this.cursorIndex;
                  --this.cursorIndex;
                  this.hasSelection = false;
                  this.swapTiles();
               }
            } else if(dragY < -this.tileSize / 2) {
               if(this.cursorIndex / 8 < 7) {
                  this.swapTarget = this.cursorIndex;
                  this.cursorIndex += 8;
                  this.hasSelection = false;
                  this.swapTiles();
               }
            } else if(dragY > this.tileSize / 2 && this.cursorIndex >= 8) {
               this.swapTarget = this.cursorIndex;
               this.cursorIndex -= 8;
               this.hasSelection = false;
               this.swapTiles();
            }
         }

         if(GameCanvas.released) {
            GameCanvas.released = false;
            this.hasSelection = false;
         }
      }

      // Key indexes 2, 4, 6 and 8 move the cursor up, left, right and down within the board. Each
      // then calls swapTiles, which acts only when a swap target is picked, so without a pick the
      // highlight just moves.
      if(inGame && this.leftCommand != noCommand) {
         if(GameCanvas.keyPressed[2]) {
            if(!this.swapPending && !this.animating) {
               if(this.cursorIndex >= 8) {
                  this.cursorIndex -= 8;
               }

               this.swapTiles();
            }
         } else if(GameCanvas.keyPressed[4]) {
            if(!this.swapPending && !this.animating) {
               if(this.cursorIndex % 8 > 0) {
                  --this.cursorIndex;
               }

               this.swapTiles();
            }
         } else if(GameCanvas.keyPressed[6]) {
            if(!this.swapPending && !this.animating) {
               if(this.cursorIndex % 8 < 7) {
                  ++this.cursorIndex;
               }

               this.swapTiles();
            }
         } else if(GameCanvas.keyPressed[8] && !this.swapPending && !this.animating) {
            if(this.cursorIndex / 8 < 7) {
               this.cursorIndex += 8;
            }

            this.swapTiles();
         }
      }

   }

   /**
    * Exchanges the drawn positions and types of the cursor and target gems and marks both as
    * sliding. Each gem then shows the other's type at the other's old position, and update slides
    * it toward its own tx, ty.
    */
   final void swapTiles() {
      if(this.swapTarget == -1 || this.animating) {
         return;
      }

      // The commands stay hidden until update judges the swap, and update brings them back if the
      // swap is reverted.
      this.leftCommand = noCommand;
      this.rightCommand = null;
      this.swapPending = true;
      this.hasSelection = false;
      Gem cursorGem = this.tiles[this.cursorIndex / 8][this.cursorIndex % 8];
      Gem targetGem = this.tiles[this.swapTarget / 8][this.swapTarget % 8];
      int px = cursorGem.px;
      int py = cursorGem.py;
      short type = cursorGem.type;
      cursorGem.px = targetGem.px;
      cursorGem.py = targetGem.py;
      cursorGem.type = targetGem.type;
      targetGem.px = px;
      targetGem.py = py;
      targetGem.type = type;
      targetGem.state = 1;
      cursorGem.state = 1;
   }

   /**
    * Scans every cell for runs of three or more equal types, going right within the row and down
    * within the column, and marks each run; -2 placeholders start no run.
    */
   final void markMatches() {
      boolean found = false;

      for(int cell = 0; cell < 64; ++cell) {
         if(this.tiles[cell / 8][cell % 8].type != -2) {
            int rowRun = 0;

            // The next / 8 test stops a run at the row end; e.g. equal types at cells 2, 3 and 4
            // give cell 2 a rowRun of 2, marking 2 to 4, while cell 3 alone counts 1 and marks
            // nothing new.
            for(int next = cell + 1; next % 8 < 8 && next < 64 && next / 8 == cell / 8 && this.tiles[cell / 8][cell % 8].type == this.tiles[next / 8][next % 8].type; ++next) {
               ++rowRun;
            }

            if(rowRun > 1) {
               for(int k = cell; k < cell + rowRun + 1; ++k) {
                  this.tiles[k / 8][k % 8].matched = true;
                  found = true;
               }
            }

            int columnRun = 0;

            for(int next = cell + 8; next < 64 && next % 8 == cell % 8 && this.tiles[cell / 8][cell % 8].type == this.tiles[next / 8][next % 8].type; next += 8) {
               ++columnRun;
            }

            if(columnRun > 1) {
               // + binds tighter than <<, so this is (columnRun + 1) * 8; cell 5 with a run of 2
               // marks cells 5, 13 and 21.
               for(int k = cell; k < cell + (columnRun + 1 << 3); k += 8) {
                  this.tiles[k / 8][k % 8].matched = true;
                  found = true;
               }
            }
         }
      }

      // Marked tiles go to the server, whose reply reaches applyMove; when nothing matched and
      // levelDone is set, the turn ends instead.
      if(found) {
         BattleController.getInstance().sendMatches(this.tiles);
      } else if(this.levelDone) {
         this.levelDone = false;
         this.returnToMenu();
      }

   }

   /**
    * Closes every gap of type -1 by shifting the types above it one row down, column by column
    * from the bottom, and leaves a -2 placeholder in the top cell.
    */
   private void dropTiles() {
      for(int col = 0; col < 8; ++col) {
         for(int row = 7; row >= 0; --row) {
            if(this.tiles[((row << 3) + col) / 8][((row << 3) + col) % 8].type == -1) {
               int fallSpeed = 4;
               int start = (row << 3) + col;
               this.animating = true;

               // Each shifted tile keeps its resting y (frame) at its own row but starts from the
               // py of the tile above, so it falls one cell; tiles that are not yet falling get
               // upward kicks of 4, 5, 6 and so on going up the column.
               for(int cell = start; cell / 8 > 0; cell -= 8) {
                  this.tiles[cell / 8][cell % 8].type = this.tiles[(cell - 8) / 8][(cell - 8) % 8].type;
                  this.tiles[cell / 8][cell % 8].frame = cell / 8 * this.tileSize;
                  if(!this.tiles[cell / 8][cell % 8].falling) {
                     this.tiles[cell / 8][cell % 8].vy = -fallSpeed;
                     ++fallSpeed;
                     this.tiles[cell / 8][cell % 8].falling = true;
                  }

                  this.tiles[cell / 8][cell % 8].py = this.tiles[(cell - 8) / 8][(cell - 8) % 8].py;
               }

               this.tiles[0][start % 8].type = -2;
               this.tiles[0][start % 8].frame = 0;
               if(!this.tiles[0][start % 8].falling) {
                  this.tiles[0][start % 8].vy = -fallSpeed;
                  this.tiles[0][start % 8].falling = true;
                  this.tiles[0][start % 8].py = 0;
               }

               // The top cell starts 24 px higher than before, so it drops in from above the
               // board.
               this.tiles[0][start % 8].py -= 24;
               // the same row is checked again, a tile from above moved into it
               ++row;
            }
         }
      }

   }

   /**
    * The board is drawn first, so the base class paints on top of it.
    */
   public final void paint(Graphics g) {
      this.paintBoard(g);
      super.paint(g);
   }

   /**
    * During a game, draws in board coordinates after translate: score tallies below the board,
    * then the cursor and the gems. It then resets to screen coordinates for the background, bars,
    * countdown and particles; outside a game only the background is drawn.
    */
   public final void paintBoard(Graphics g) {
      super.paintBoard(g);
      if(inGame) {
         GameCanvas.resetGraphics(g);
         g.translate(this.boardLeft, this.boardTop);
         if(ItemDb.getImage((short)876).id != -1) {
            for(int i = 0; i < this.scoreEffects.size(); ++i) {
               Gem effect = (Gem)this.scoreEffects.elementAt(i);
               // Local tallies run left to right from the board's left edge 17 px apart and the
               // opponent's run right to left from the right edge; the icon row in image 876 is
               // type × 16.
               int x = i * 17 - this.tileSize / 2 + 8;
               if(effect.frame != GameMidlet.player.id) {
                  x = (this.tileSize << 3) - i * 17 + this.tileSize / 2 - 8;
               }

               g.drawRegion(ItemDb.getImage((short)876).image, 0, effect.type << 4, 16, 16, 0, x, (this.tileSize << 3) + this.tileSize, 3);
               GameCanvas.smallFont.drawString(g, (new StringBuffer(String.valueOf(effect.value))).toString(), x, (this.tileSize << 3) + this.tileSize - ScreenMetrics.fontHeight / 2, 2);
            }
         }

         // Clips to the board plus a half-tile border on each side, so gems dropping in from
         // further above stay hidden.
         g.setClip(-this.tileSize / 2, -this.tileSize / 2, (this.tileSize << 3) + this.tileSize, (this.tileSize << 3) + this.tileSize);
         SpriteFrame cursorFrame;
         // On the local turn the cursor blinks off one frame in ten; while a swap target is picked
         // it uses its second sprite row, flashing every three frames.
         if(this.cursorIndex >= 0 && this.tiles[this.cursorIndex / 8][this.cursorIndex % 8] != null && (this.turnPlayerId != GameMidlet.player.id || GameCanvas.frameCount % 10 != 5) && (cursorFrame = ItemDb.getImage((short)(GameCanvas.viewHeight > 250?878:879))).id != -1) {
            g.drawRegion(cursorFrame.image, 0, (this.swapTarget != -1 && GameCanvas.frameCount % 6 < 3?1:0) * this.tileSize, this.tileSize, this.tileSize, 0, this.tiles[this.cursorIndex / 8][this.cursorIndex % 8].px, this.tiles[this.cursorIndex / 8][this.cursorIndex % 8].py, 0);
         }

         SpriteFrame gemFrames;
         if((gemFrames = ItemDb.getImage((short)(GameCanvas.viewHeight > 250?875:876))).id != -1) {
            for(int row = 0; row < 8; ++row) {
               for(int col = 0; col < 8; ++col) {
                  // Negative types, cleared cells at -1 and placeholders at -2, are not drawn.
                  if(this.tiles[row][col] != null && this.tiles[row][col].type >= 0) {
                     g.drawRegion(gemFrames.image, 0, this.tiles[row][col].type * this.cellSize, this.cellSize, this.cellSize, 0, this.tiles[row][col].px, this.tiles[row][col].py, 0);
                  }
               }
            }
         }

         GameCanvas.resetGraphics(g);
         if(GameCanvas.width > 160) {
            this.paintBackground(g);
         }

         this.drawCharacterBars(g);
         GameCanvas.resetGraphics(g);
         String timeText = "";
         if(turnDeadline != 0L) {
            // Before the deadline, currentTime minus the deadline is negative, so its negation is
            // shown; e.g. 15400 ms left gives -15 and the text 15.
            long seconds = (currentTime - turnDeadline) / 1000L;
            timeText = (new StringBuffer(String.valueOf(timeText))).append(-seconds).toString();
         }

         GameCanvas.largeFont.drawString(g, (new StringBuffer(String.valueOf(timeText))).toString(), this.boardLeft + (this.tileSize << 3) / 2, this.boardTop + (this.tileSize << 3) + GameCanvas.largeFont.getHeight() + 2, 2);
         this.drawParticles(g);
      } else {
         this.paintBackground(g);
      }
   }

   /**
    * Fills a 10 × 10 checkerboard of two alternating colours, starting one tile up and left of the
    * board and clipped to half a tile around it. This gives the 8 × 8 board a half-tile border,
    * which two black rectangles then outline.
    */
   public final void drawGrid(Graphics g) {
      g.setClip(this.boardLeft - this.tileSize / 2, this.boardTop - this.tileSize / 2, (this.tileSize << 3) + this.tileSize + 1, (this.tileSize << 3) + this.tileSize + 1);

      for(int col = 0; col < 10; ++col) {
         for(int row = 0; row < 10; ++row) {
            if(row % 2 == col % 2) {
               g.setColor(5197647);
            } else {
               g.setColor(2697513);
            }

            g.fillRect(this.boardLeft - this.tileSize + col * this.tileSize, this.boardTop + row * this.tileSize - this.tileSize, this.tileSize, this.tileSize);
         }
      }

      g.setColor(0);
      g.drawRect(this.boardLeft - this.tileSize / 2, this.boardTop - this.tileSize / 2, (this.tileSize << 3) + this.tileSize, (this.tileSize << 3) + this.tileSize);
      g.drawRect(this.boardLeft - this.tileSize / 2 + 1, this.boardTop - this.tileSize / 2 + 1, (this.tileSize << 3) + this.tileSize - 2, (this.tileSize << 3) + this.tileSize - 2);
   }

   /**
    * For each fighter draws the gold text, the health and mana numbers, the damage bonus icon, and
    * the health and mana bars in the rows one and two font heights above its y. Pending bonuses
    * show as a lighter bar behind the fill and make the bar colours blink.
    */
   private void drawCharacterBars(Graphics g) {
      int healthOffset = 0;
      int manaOffset = 0;

      for(int i = 0; i < 2; ++i) {
         WorldActor actor = (WorldActor)actors.elementAt(i);
         SpriteFrame glow;
         // The glow shows while an attack animation runs and this fighter is the attacker with
         // state 0; rage mode picks the other image.
         if(this.comboTimer != -1 && actor.attackState == -1 && actor.state == 0 && (glow = ItemDb.getImage((short)(this.rageMode?882:881))).id != -1) {
            g.drawRegion(glow.image, 0, 48 * ScreenMetrics.scale * (GameCanvas.frameCount % 6 < 3?0:1), 48 * ScreenMetrics.scale, 48 * ScreenMetrics.scale, 0, actor.x, actor.y - actor.height / 2, 3);
         }

         // the local player's bars are on the left, the opponent's fill from the right
         int barX;
         int manaBonusOffset;
         int healthBonusOffset;
         int labelOffset;
         int labelAnchor;
         int iconOffset;
         int bonusTextOffset;
         if(actor.id == GameMidlet.player.id) {
            barX = this.leftSlotX - (10 + 10 * ScreenMetrics.scale + this.barWidth);
            healthOffset = 0;
            manaBonusOffset = 0;
            healthBonusOffset = 0;
            manaOffset = 0;
            labelOffset = -2;
            labelAnchor = 1;
            iconOffset = this.barWidth - 7;
            bonusTextOffset = this.barWidth - 16 * ScreenMetrics.scale;
            if(GameCanvas.width > 160) {
               GameCanvas.smallFont.drawString(g, (new StringBuffer(String.valueOf(actor.getGold()))).append(" ").append(Strings.goldLabel()).toString(), barX + this.barWidth, actor.y, 1);
            }
         } else {
            barX = this.rightSlotX + (10 + 10 * ScreenMetrics.scale);
            // The opponent's fills start at barWidth minus the fill width, so they grow from the
            // right; e.g. barWidth 40 and health 30 of 120 give a 10 px fill starting 30 px in.
            healthOffset += this.barWidth - actor.health * this.barWidth / actor.healthCap;
            manaOffset += this.barWidth - actor.maxMana * this.barWidth / actor.manaCap;
            healthBonusOffset = this.barWidth - (actor.health + actor.healthBonus) * this.barWidth / actor.healthCap;
            manaBonusOffset = this.barWidth - (actor.maxMana + actor.manaBonus) * this.barWidth / actor.manaCap;
            labelOffset = this.barWidth + 2;
            iconOffset = 8;
            labelAnchor = 0;
            bonusTextOffset = 16 * ScreenMetrics.scale;
            if(GameCanvas.width > 160) {
               GameCanvas.smallFont.drawString(g, (new StringBuffer(String.valueOf(actor.getGold()))).append(" ").append(Strings.goldLabel()).toString(), barX, actor.y, 0);
            }
         }

         GameCanvas.smallFont.drawString(g, (new StringBuffer(String.valueOf(actor.health))).toString(), barX + labelOffset, actor.y - (ScreenMetrics.fontHeight << 1) + 3 * ScreenMetrics.scale - ScreenMetrics.fontHeight / 2, labelAnchor);
         GameCanvas.smallFont.drawString(g, (new StringBuffer(String.valueOf(actor.maxMana))).toString(), barX + labelOffset, actor.y - ScreenMetrics.fontHeight + 3 * ScreenMetrics.scale - ScreenMetrics.fontHeight / 2, labelAnchor);
         // The bonus icon shows steadily while damageBonus is positive, and blinks while hatIndex
         // counts down by one per paint after applyMove sets it to 20.
         if(actor.damageBonus > 0 && actor.hatIndex <= 0 || actor.hatIndex > 0 && GameCanvas.frameCount % 6 < 3) {
            ItemDb.drawImage(g, 880, barX + iconOffset, actor.y - ScreenMetrics.fontHeight * 3, 3);
            GameCanvas.smallFont.drawString(g, (new StringBuffer(String.valueOf(actor.damageBonus))).toString(), barX + bonusTextOffset, actor.y - ScreenMetrics.fontHeight * 3 - ScreenMetrics.fontHeight / 2, labelAnchor);
            if(actor.hatIndex > 0) {
               --actor.hatIndex;
            }
         }

         if(actor.healthBonus != 0 && GameCanvas.frameCount % 6 >= 3) {
            g.setColor(1908254);
         } else {
            g.setColor(0);
         }

         g.fillRect(barX, actor.y - (ScreenMetrics.fontHeight << 1), this.barWidth, 6 * ScreenMetrics.scale);
         g.fillRect(barX, actor.y - ScreenMetrics.fontHeight, this.barWidth, 6 * ScreenMetrics.scale);
         // A pending health gain is previewed as a bar of health plus bonus, drawn before the real
         // fill so it shows only beyond the fill.
         if(actor.healthBonus > 0) {
            g.setColor(16583178);
            g.fillRect(barX + healthBonusOffset, actor.y - 4 - 10 * ScreenMetrics.scale, (actor.health + actor.healthBonus) * this.barWidth / actor.healthCap, 6 * ScreenMetrics.scale);
         }

         if(actor.healthBonus != 0 && GameCanvas.frameCount % 6 >= 3) {
            g.setColor(16734553);
         } else {
            g.setColor(16711680);
         }

         g.fillRect(barX + healthOffset, actor.y - (ScreenMetrics.fontHeight << 1), actor.health * this.barWidth / actor.healthCap, 6 * ScreenMetrics.scale);
         g.setColor(14137273);
         g.drawRect(barX, actor.y - (ScreenMetrics.fontHeight << 1), this.barWidth, 6 * ScreenMetrics.scale);
         g.drawRect(barX, actor.y - ScreenMetrics.fontHeight, this.barWidth, 6 * ScreenMetrics.scale);
         if(actor.manaBonus > 0) {
            g.setColor(3771903);
            g.fillRect(barX + manaBonusOffset, actor.y - ScreenMetrics.fontHeight + 1, (actor.maxMana + actor.manaBonus) * this.barWidth / actor.manaCap, 6 * ScreenMetrics.scale - 1);
         }

         if(actor.manaBonus == 0 && !actor.glowing || GameCanvas.frameCount % 6 < 3) {
            g.setColor(299247);
         } else {
            g.setColor(6799871);
         }

         g.fillRect(barX + manaOffset, actor.y - ScreenMetrics.fontHeight + 1, actor.maxMana * this.barWidth / actor.manaCap, 6 * ScreenMetrics.scale - 1);
      }

   }

   /**
    * Flashes use image 877, sparks use effectSprite frames 0 to 3 from frame / 5, and homing
    * particles use frames 1 to 3 from frame / 2 + 1.
    */
   private void drawParticles(Graphics g) {
      for(int i = 0; i < this.particles.size(); ++i) {
         Gem particle;
         if((particle = (Gem)this.particles.elementAt(i)).life > 0) {
            ItemDb.drawImage(g, 877, particle.px, particle.py, 3);
         } else if(particle.falling) {
            this.effectSprite.drawFrame(particle.frame / 5, particle.px, particle.py, 0, 3, g);
         } else if(particle.value >= 0) {
            this.effectSprite.drawFrame(particle.frame / 2 + 1, particle.px, particle.py, 0, 3, g);
         }
      }

   }

   /**
    * Applies a move result from the server: marks and clears the given cells with their effects,
    * lets dropTiles close the gaps, writes the new gem types and shows combo and message texts. It
    * then starts the attacker's run at an opponent that has pending damage.
    */
   public final void applyMove(byte[] matchedCells, PathStep[] newGems, byte combo, Vector messages) {
      for(int i = 0; i < matchedCells.length; ++i) {
         this.tiles[matchedCells[i] / 8][matchedCells[i] % 8].matched = true;
         // On screens over 300 px tall, each cleared gem adds to its type's tally: an existing
         // entry gets 20 more updates of life and a count of one more, while a new entry starts at
         // life 40 and count 1, tagged with the turn player's id.
         if(GameCanvas.height > 300) {
            boolean counted = false;

            for(int j = 0; j < this.scoreEffects.size(); ++j) {
               Gem effect;
               if((effect = (Gem)this.scoreEffects.elementAt(j)).type == this.tiles[matchedCells[i] / 8][matchedCells[i] % 8].type) {
                  effect.life += 20;
                  counted = true;
                  ++effect.value;
                  break;
               }
            }

            if(!counted) {
               Gem effect = new Gem();
               effect.type = this.tiles[matchedCells[i] / 8][matchedCells[i] % 8].type;
               effect.life = 40;
               effect.value = 1;
               effect.frame = this.turnPlayerId;
               this.scoreEffects.addElement(effect);
            }
         }
      }

      // Clears every marked tile, including those marked by markMatches, before dropTiles, which
      // finds gaps by type -1.
      for(int row = 0; row < 8; ++row) {
         for(int col = 0; col < 8; ++col) {
            if(this.tiles[row][col].matched) {
               this.tiles[row][col].matched = false;
               this.spawnEffect(this.tiles[row][col].px + 12, this.tiles[row][col].py + 12, this.tiles[row][col].type);
               this.tiles[row][col].type = -1;
            }
         }
      }

      this.dropTiles();

      // Each entry gives a cell index in x and a gem type in state; they are written after
      // dropTiles has shifted the columns.
      for(int i = 0; i < newGems.length; ++i) {
         int cell = newGems[i].x;
         this.tiles[cell / 8][cell % 8].type = newGems[i].state;
      }

      if(combo > 1) {
         GameCanvas.showFloatingText((new StringBuffer(String.valueOf("Combo x"))).append(combo).toString(), GameCanvas.centerX, GameCanvas.centerY, 1, 20);
      }

      if(messages.size() > 0) {
         for(int i = 0; i < messages.size(); ++i) {
            // The last argument grows by 30 for each message.
            GameCanvas.showFloatingText((String)messages.elementAt(i), GameCanvas.centerX, GameCanvas.centerY + 40, 1, i * 30);
         }
      }

      for(int i = 0; i < 2; ++i) {
         WorldActor actor;
         (actor = (WorldActor)actors.elementAt(i)).faceId = 4;
         // The attacker's move starts only once, since moveTo is skipped when attackState is
         // already -1; setting -1 hands the animation to update's steps, and a defender with a
         // damage bonus blinks its icon for 20 paints.
         if(actor.id != this.turnPlayerId && actor.pendingDamage > 0) {
            WorldActor attacker;
            if((attacker = findActor(this.turnPlayerId)).attackState != -1) {
               attacker.moveTo(actor.x, actor.y);
            }

            attacker.attackState = -1;
            if(actor.damageBonus > 0) {
               actor.hatIndex = 20;
            }
         }
      }

      GameCanvas.refresh();
   }

   /**
    * Leaves the game state, hides the popup, clears activeSide and resets each actor's jump and
    * face.
    */
   public final void reset() {
      super.reset();
      inGame = false;
      this.started = false;
      Popup.getInstance().hide();
      this.activeSide = -1;

      for(int i = 0; i < actors.size(); ++i) {
         WorldActor actor;
         (actor = (WorldActor)actors.elementAt(i)).resetJump();
         actor.faceId = 4;
      }

   }

   /**
    * Shows the level popup with the given lines and puts the screen into waiting with no turn
    * player. The popup takes the widest line plus 20, at least 176 px and at least 240 scaled px
    * on screens 240 px wide or more, centred and 10 px above the soft keys.
    */
   public final void startLevel(Vector lines) {
      Popup popup = Popup.getInstance();
      popup.title = "";
      popup.titleWidth = GameCanvas.menuFont.stringWidth(popup.title) + 20 * ScreenMetrics.scale;
      if(popup.titleWidth < 50 + 20 * ScreenMetrics.scale) {
         popup.titleWidth = 50 + 20 * ScreenMetrics.scale;
      }

      popup.lines = lines;
      popup.height = popup.lines.size() * ScreenMetrics.lineHeight + (ScreenMetrics.margin << 1) + 10 + Metrics.titleHeight;
      popup.width = 0;

      for(int i = 0; i < popup.lines.size(); ++i) {
         String line = (String)popup.lines.elementAt(i);
         if(GameCanvas.menuFont.stringWidth(line) + 20 > popup.width) {
            popup.width = GameCanvas.menuFont.stringWidth(line) + 20;
         }
      }

      if(popup.width < 176) {
         popup.width = 176;
      }

      if(GameCanvas.width >= 240 && popup.width < 240 * ScreenMetrics.scale) {
         popup.width = 240 * ScreenMetrics.scale;
      }

      popup.x = (GameCanvas.width - popup.width) / 2;
      popup.y = GameCanvas.height - GameCanvas.softKeyHeight - popup.height - 10;
      // The popup's OK command reports back to this screen.
      Popup.getInstance().leftCommand = new Command(Strings.ok, -1, this);
      this.leftCommand = waitCommand;
      this.rightCommand = null;
      this.turnPlayerId = -1;
      refreshActors();
      this.activeDialog = null;
      this.started = true;
   }

   /**
    * Overwrites only the gem types, with no animation or position change; the gems must already
    * exist from fillBoard.
    */
   public final void loadBoard(byte[][] board) {
      for(int row = 7; row >= 0; --row) {
         for(int col = 7; col >= 0; --col) {
            this.tiles[row][col].type = board[row][col];
         }
      }

   }
}
