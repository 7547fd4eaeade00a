FROM gcc:12
ARG name
WORKDIR /
COPY ai/${name}/ ai/
RUN g++ -std=gnu++17 -O2 -o ai/main ai/Main.cpp 2> err
CMD ["ai/main"]
