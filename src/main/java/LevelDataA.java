/**
 * The enemy waves of stage 1, one row an enemy, sorted by spawn time. Columns as spawnWave reads
 * them: 0 drop kind, 1 minus the spawn tick, 2 entry side, 3 place along that side, 4-5 velocity,
 * 6 wait before firing, 7 ticks between shots, 8 shots a burst, 9 fire pattern, 10 spawn delay,
 * 11 image slot, 12 move type, 13 enemy type, 14 ticks before a pattern 0 enemy charges, 15 move
 * parameter, 16 aim mode, 17 facing, 18 damage, 19 invulnerable to contact, 20 aimed shot speed.
 */
public class LevelDataA
{
  int[][] rows = {
    { 3, -30, 1, 20, 0, 2, 20, 12, 1, 1, 0, 3, 0, 2, 0, 0, 0, 0, 1, 0, 0 }, 
    { 0, -30, 1, 90, 0, 2, 20, 12, 1, 1, 0, 3, 0, 2, 0, 0, 0, 0, 1, 0, 0 }, 
    { 1, -150, 3, 20, 2, 1, 15, 8, 2, 2, 0, 4, 0, 3, 0, 0, 0, 0, 1, 0, 0 }, 
    { 0, -150, 4, 40, -2, 1, 15, 8, 2, 2, 0, 4, 0, 3, 0, 0, 0, 0, 1, 0, 0 }, 
    { 2, -300, 1, 50, 0, 1, 30, 20, 3, 3, 0, 6, 0, 6, 0, 0, 2, 6, 2, 0, 0 }, 
    { 0, -450, 1, 10, 1, 2, 0, 0, 0, 0, 0, 5, 0, 8, 25, 0, 2, 6, 1, 0, 0 }, 
    { 0, -450, 1, 100, -1, 2, 0, 0, 0, 0, 0, 5, 0, 8, 25, 0, 2, 6, 1, 0, 0 }, 
    { 4, -600, 2, 60, 0, -2, 15, 15, 1, 4, 0, 3, 0, 2, 0, 0, 0, 0, 1, 0, 4 }, 
    { 5, -800, 1, 30, 0, 2, 10, 10, 2, 1, 0, 4, 0, 3, 0, 0, 0, 0, 1, 0, 0 }, 
    { 6, -1000, 1, 50, 0, 1, 20, 30, 2, 5, 0, 6, 0, 6, 0, 0, 0, 0, 2, 0, 0 }, 
    { 0, -1200, 3, 30, 3, 1, 10, 15, 1, 6, 0, 5, 0, 8, 0, 0, 0, 0, 1, 0, 0 }, 
    { 3, -1350, 4, 30, -3, 1, 10, 15, 1, 1, 0, 5, 0, 8, 0, 0, 0, 0, 1, 1, 0 } };
}
