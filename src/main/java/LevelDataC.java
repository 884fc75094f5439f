/**
 * The level data rows of stage 3, in the columns spawnWave reads.
 */
public class LevelDataC
{
  int[][] rows = {};
}
