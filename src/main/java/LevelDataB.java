/**
 * The enemy waves of stage 2, one row an enemy, sorted by spawn time. Columns as spawnWave reads
 * them: 0 drop kind, 1 minus the spawn tick, 2 entry side, 3 place along that side, 4-5 velocity,
 * 6 wait before firing, 7 ticks between shots, 8 shots a burst, 9 fire pattern, 10 spawn delay,
 * 11 image slot, 12 move type, 13 enemy type, 14 ticks before a pattern 0 enemy charges, 15 move
 * parameter, 16 aim mode, 17 facing, 18 damage, 19 invulnerable to contact, 20 aimed shot speed.
 */
public class LevelDataB
{
  int[][] rows = {
    { 1, -40, 1, 30, 0, 2, 15, 10, 2, 2, 0, 8, 0, 4, 0, 0, 0, 0, 1, 0, 0 }, 
    { 0, -40, 1, 80, 0, 2, 15, 10, 2, 2, 0, 8, 0, 4, 0, 0, 0, 0, 1, 0, 0 }, 
    { 2, -250, 3, 40, 2, 1, 20, 10, 1, 4, 0, 8, 0, 4, 0, 0, 2, 9, 1, 0, 3 }, 
    { 0, -400, 4, 20, -2, 1, 20, 10, 1, 4, 0, 8, 0, 4, 0, 0, 2, 3, 1, 0, 5 }, 
    { 3, -600, 1, 55, 0, 2, 10, 20, 3, 3, 0, 8, 0, 4, 0, 0, 0, 0, 1, 0, 0 }, 
    { 6, -800, 2, 40, 1, -2, 15, 20, 1, 6, 0, 8, 0, 4, 0, 0, 0, 0, 1, 0, 0 }, 
    { 0, -1000, 1, 20, 0, 3, 0, 0, 0, 0, 0, 8, 0, 4, 20, 0, 2, 6, 1, 0, 0 }, 
    { 4, -1200, 1, 100, 0, 2, 20, 25, 1, 5, 0, 8, 0, 4, 0, 0, 0, 0, 1, 0, 0 } };
}
