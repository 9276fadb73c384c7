#!/bin/sh
# Writes a grid of NX x NY points, one "x y x*y" line each, to grid.dat in the job's folder.
# Usage: sh mkgrid.sh FOLDER NX NY
awk -v nx="$2" -v ny="$3" 'BEGIN { for (y = 0; y < ny; y++) for (x = 0; x < nx; x++) print x, y, x * y }' > "$1/grid.dat"
echo "wrote $2 x $3 points to $1/grid.dat"
