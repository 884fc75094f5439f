/**
 * The enemy waves of stage 4, one row an enemy, sorted by spawn time. Columns as spawnWave reads
 * them: 0 drop kind, 1 minus the spawn tick, 2 entry side, 3 place along that side, 4-5 velocity,
 * 6 wait before firing, 7 ticks between shots, 8 shots a burst, 9 fire pattern, 10 spawn delay,
 * 11 image slot, 12 move type, 13 enemy type, 14 ticks before a pattern 0 enemy charges, 15 move
 * parameter, 16 aim mode, 17 facing, 18 damage, 19 invulnerable to contact, 20 aimed shot speed.
 */
public class LevelDataD
{
  int[][] rows = {
    { 1, -40, 1, 20, 0, 2, 15, 10, 2, 2, 0, 8, 0, 4, 0, 0, 0, 0, 1, 0, 0 }, 
    { 0, -40, 1, 90, 0, 2, 15, 10, 2, 2, 0, 8, 0, 4, 0, 0, 0, 0, 1, 0, 0 }, 
    { 3, -250, 1, 46, 0, 1, 30, 15, 3, 3, 0, 10, 0, 9, 0, 0, 2, 6, 3, 0, 0 }, 
    { 4, -450, 3, 30, 2, 1, 20, 15, 1, 4, 0, 11, 0, 10, 0, 0, 0, 0, 2, 0, 2 }, 
    { 0, -650, 4, 50, -2, 1, 15, 30, 1, 5, 0, 11, 0, 10, 0, 0, 0, 0, 2, 0, 0 }, 
    { 5, -850, 2, 50, 0, -1, 20, 20, 1, 6, 0, 10, 0, 9, 0, 0, 0, 0, 3, 0, 0 }, 
    { 0, -1050, 1, 30, 0, 2, 0, 0, 0, 0, 0, 8, 0, 4, 20, 0, 2, 6, 1, 0, 0 }, 
    { 6, -1250, 1, 60, 0, 2, 10, 10, 2, 1, 0, 11, 0, 10, 0, 0, 0, 0, 2, 0, 0 } };
}
